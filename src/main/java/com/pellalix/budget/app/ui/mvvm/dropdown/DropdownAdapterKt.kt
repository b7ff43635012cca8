/*
 * View-type codes DropdownAdapter returns for the marker and for other items.
 */
@file:JvmName("DropdownAdapterKt")

package com.pellalix.budget.app.ui.mvvm.dropdown

internal const val VIEW_TYPE_PLEASE_SELECT = 1

internal const val VIEW_TYPE_OTHER = 2
