/*
 * Tells the list how to manage account rows: rows are identified by account ID, a new ID gets a
 * view model from the factory, and a known ID keeps its view model and receives the new item
 * through updateItem.
 */
package com.pellalix.budget.app.ui.fragments.accounts.list.items.accountitem

import com.pellalix.budget.businessobjects.list.AccountListItem
import com.pellalix.budget.core.id.ID

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder

class AccountsListBuilder : ViewModelBuilder<AccountListItem, ID, AccountListItemViewModel> {

    override fun shouldRetainInstance(
        item: AccountListItem,
        viewModel: AccountListItemViewModel
    ): Boolean {
        // This only defers to the interface's default retention rule.
        return super.shouldRetainInstance(item, viewModel)
    }

    override fun getId(item: AccountListItem): ID {
        return item.id
    }

    override fun onCreateViewModel(parent: Context, item: AccountListItem): AccountListItemViewModel {
        return createAccountListItemViewModel(parent, item)
    }

    override fun onUpdateViewModel(viewModel: AccountListItemViewModel, newItem: AccountListItem) {
        viewModel.updateItem(newItem)
    }

}
