/*
 * Per-row view model. update remembers a list entry and copies its header and item into the two
 * child models. A click sends that entry's transaction to the injected router.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.vm.item

import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.TransactionListViewItem

import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class TransactionItemViewModel(context: ViewModelContext) : ViewModel(context) {

    private val router = provider.inject(transactionsListRouterDescriptor)

    private val item = value<TransactionListViewItem?>()

    val header = HeaderViewModel(this)
    val content = ContentViewModel(this)

    /**
     * This does nothing until update has stored an entry whose item is non-null.
     */
    val onClick = genericEvent {
        val transactionItem = item.getOrNull()?.item
        if (transactionItem != null) {
            router.openTransaction(transactionItem)
        }
    }

    fun update(item: TransactionListViewItem?) {
        // A null argument is ignored, so the row keeps its previous values instead of returning to
        // the placeholder.
        if (item != null) {
            this.item.set(item)
            header.header.set(item.header)
            content.item.set(item.item)
        }
    }

}
