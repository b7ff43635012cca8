/*
 * Builds the statistics view model in a child context named StatisticsContext. That context's
 * provider gets the statistics module and the budget id first, because the constructor injects
 * from it.
 */
@file:JvmName("StatisticsViewModelFactoryKt")

package com.pellalix.budget.app.ui.fragments.statistics

import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.core.id.ID

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

fun createStatisticsViewModel(parent: Context, budgetId: ID): StatisticsViewModel {
    val context = ViewModelContext(parent, "StatisticsContext")
    context.provider.addModule(statisticsModule)
    context.provider.addInstance(budgetIdDescriptor, budgetId)
    return StatisticsViewModel(context)
}
