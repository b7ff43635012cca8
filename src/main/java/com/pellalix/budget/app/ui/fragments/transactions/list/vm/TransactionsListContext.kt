/*
 * View-model context for the transaction list that binds factories for the repository and the
 * daily header processor.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.vm

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

private val TransactionsListModule = declareModule {
    factory(transactionsListRepositoryDescriptor) { TransactionsListRepositoryComponent(providedContext()) }
    factory(dailyHeaderProcessorDescriptor) { DailyHeaderProcessorComponent(providedContext()) }
}

class TransactionsListContext(parent: Context) : ViewModelContext(parent) {

    init {
        // Registered in init, so both descriptors can be resolved through this context's provider
        // as soon as it exists.
        provider.addModule(TransactionsListModule)
    }

}
