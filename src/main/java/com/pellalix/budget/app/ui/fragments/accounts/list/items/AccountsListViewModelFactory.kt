/*
 * Builds an AccountsListContext from the parent context and fragment, then creates the view model
 * for the given, possibly null, budget id.
 */
package com.pellalix.budget.app.ui.fragments.accounts.list.items

import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment
import com.pellalix.budget.core.id.ID

import net.dalronix.core.component.context.Context

fun createAccountsListViewModel(
    parent: Context,
    fragment: AppFragment,
    budgetId: ID?
): AccountsListViewModel {
    val context = AccountsListContext(parent, fragment)
    return AccountsListViewModel(context, budgetId)
}
