/*
 * Builds an account row view model in a new ViewModelContext made from the parent, keyed by the
 * item's id, and seeds it with the item right away.
 */
package com.pellalix.budget.app.ui.fragments.accounts.list.items.accountitem

import com.pellalix.budget.businessobjects.list.AccountListItem

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

fun createAccountListItemViewModel(
    parent: Context,
    item: AccountListItem
): AccountListItemViewModel {
    val context = ViewModelContext(parent)
    return AccountListItemViewModel(context, item.id).apply {
        updateItem(item)
    }
}
