/*
 * Tells the list navigator how to handle each transaction row. Rows are matched across updates by
 * transaction id. A new TransactionItemViewModel is created for an unseen id, and an existing one
 * is updated when its id arrives with new data.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.vm

import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.TransactionListViewItem
import com.pellalix.budget.app.ui.fragments.transactions.list.vm.item.TransactionItemViewModel
import com.pellalix.budget.core.id.ID
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder

class TransactionsViewModelBuilder : ViewModelBuilder<TransactionListViewItem, ID, TransactionItemViewModel> {

    override fun shouldRetainInstance(item: TransactionListViewItem, viewModel: TransactionItemViewModel): Boolean {
        return super.shouldRetainInstance(item, viewModel)
    }

    override fun getId(item: TransactionListViewItem): ID {
        // Rows without a transaction all share ID.MIN.
        return item.item?.id ?: ID.MIN
    }

    override fun onCreateViewModel(parent: Context, item: TransactionListViewItem): TransactionItemViewModel {
        // The new view model is populated with its row before it is returned.
        return TransactionItemViewModel(ViewModelContext(parent)).apply {
            update(item)
        }
    }

    override fun onUpdateViewModel(viewModel: TransactionItemViewModel, newItem: TransactionListViewItem) {
        viewModel.update(newItem)
    }

}
