/*
 * Keeps the latest AccountListItem for one account row and exposes each displayed property as an
 * Entity mapped from it. The list pushes new data through updateItem, and every derived entity
 * follows from that one stored value.
 */
package com.pellalix.budget.app.ui.fragments.accounts.list.items.accountitem

import com.pellalix.budget.app.ui.fragments.accounts.list.items.onAccountsClickedDescriptor
import com.pellalix.budget.businessobjects.list.AccountListItem
import com.pellalix.budget.core.id.ID

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class AccountListItemViewModel(context: ViewModelContext, val accountId: ID) :
    ViewModel(context) {

    private val accountsListItem = value<AccountListItem>()

    private val onClickedListener =
        provider.inject(onAccountsClickedDescriptor)

    val icon = accountsListItem.map { it.icon }

    val name: Entity<String> = accountsListItem.map { it.name }

    // the owner name is shown only for accounts owned by someone else
    val ownerName: Entity<String> = accountsListItem.map {
        // An empty string also hides the owner TextView, because the view binds its visibility to
        // ownerName.isNotEmpty().
        if (it.isOwner) "" else it.ownerName
    }

    val balance: Entity<String> = accountsListItem.map { it.visibleBalance }

    private val active: Entity<Boolean> = accountsListItem.map { it.isActive }

    /**
     * The item is paired with the active flag. For example, an active account whose balance is
     * lower than its limit gives Negative, and an inactive account gives Disabled whatever its
     * balance.
     */
    val balanceColor: Entity<BalanceColor> =
        accountsListItem.merge(active).map {
            if (it.second) {
                if (it.first.isBalanceLowerThanLimit) {
                    BalanceColor.Negative
                } else {
                    BalanceColor.Positive
                }
            } else BalanceColor.Disabled
        }

    internal fun updateItem(item: AccountListItem) {
        accountsListItem.set(item)
    }

    fun isActive(): Entity<Boolean> = active

    fun onClicked() {
        // The stored item, not the accountId, is what reaches the injected click listener.
        accountsListItem.doIfSet(onClickedListener)
    }

}
