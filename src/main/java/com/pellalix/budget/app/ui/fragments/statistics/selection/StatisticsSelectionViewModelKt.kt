/*
 * Builds the selection view model inside a new context named StatisticsSelectionContext, created
 * under the given parent.
 */
@file:JvmName("StatisticsSelectionViewModelKt")

package com.pellalix.budget.app.ui.fragments.statistics.selection

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

fun createSelectionViewModel(parent: Context): StatisticsSelectionViewModel {
    val context = ViewModelContext(parent, "StatisticsSelectionContext")
    return StatisticsSelectionViewModel(context)
}
