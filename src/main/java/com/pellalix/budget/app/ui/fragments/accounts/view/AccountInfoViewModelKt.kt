/*
 * Holds a number format spec for balances, shared within this package and built from flags.
 */
@file:JvmName("AccountInfoViewModelKt")

package com.pellalix.budget.app.ui.fragments.accounts.view

import com.pellalix.budget.businessobjects.numberformat.FormatSpec

internal val BALANCE_FORMAT = FormatSpec.forFlags(6, 4)
