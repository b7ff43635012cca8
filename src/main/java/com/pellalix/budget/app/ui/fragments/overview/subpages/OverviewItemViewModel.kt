/*
 * Extends the transaction list view model so that a plan-item progress header sits above the
 * transactions. It registers a builder for the PlanItemProgress marker and then adds that marker
 * to the top items.
 */
package com.pellalix.budget.app.ui.fragments.overview.subpages

import com.pellalix.budget.app.ui.fragments.transactions.list.vm.TransactionsListViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelFactory

class OverviewItemViewModel(context: ViewModelContext) : TransactionsListViewModel(context) {


    override fun onAddBuilders(factory: ViewModelFactory<Any, Any, ViewModel>) {
        super.onAddBuilders(factory)
        factory.addBuilder(PlanItemProgress::class, PlanItemProgressBuilder())
    }

    override fun onAddTopItems(items: MutableList<Any>) {
        super.onAddTopItems(items)
        // The marker is added after the parent's top items, so it comes after them.
        items.add(PlanItemProgress)
    }

}
