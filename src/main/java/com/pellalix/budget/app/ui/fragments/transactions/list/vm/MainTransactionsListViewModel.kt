/*
 * Transactions list view model that switches the empty-list placeholder flag on as soon as it is
 * built.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.vm

import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class MainTransactionsListViewModel(context: ViewModelContext) : TransactionsListViewModel(context) {

    init {
        isShowEmptyPlaceholder.set(true)
    }

}
