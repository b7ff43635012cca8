/*
 * Creates the category stats view model in its own context. Before constructing it, that context's
 * provider gets a module that binds summaryItemsRepositoryDescriptor to a new
 * SummaryItemsRepositoryComponent built from the provided context. This order makes the repository
 * resolvable from CategoryStatsViewModel.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats

import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.data.SummaryItemsRepositoryComponent
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.data.summaryItemsRepositoryDescriptor

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.di.ModuleDefinition
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

private val SummaryItemsListModule: ModuleDefinition = declareModule {
    factory(summaryItemsRepositoryDescriptor) { SummaryItemsRepositoryComponent(providedContext()) }
}

fun createSummaryItemsListView(parent: Context): CategoryStatsViewModel {
    val context = ViewModelContext(
        _context = parent,
        viewModelName = "CategoryStatsViewModel"
    )
    context.apply {
        provider.addModule(SummaryItemsListModule)
    }
    return CategoryStatsViewModel(context)
}
