/*
 * Gives the summary amounts view model its own context layered on a parent. On creation, the
 * context registers a factory that builds the repository component from that context.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.summaryamounts

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class SummaryAmountsContext(parent: Context) : ViewModelContext(parent) {
    init {
        provider.addModule(SummaryAmountsModule)
    }
}

private val SummaryAmountsModule = declareModule {
    factory(summaryAmountsRepositoryDescriptor) {
        SummaryAmountsRepositoryComponent(providedContext())
    }
}
