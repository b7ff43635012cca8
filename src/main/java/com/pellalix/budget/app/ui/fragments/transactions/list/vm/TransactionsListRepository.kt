package com.pellalix.budget.app.ui.fragments.transactions.list.vm

import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem
import net.dalronix.core.component.entity.Entity

/**
 * Holds the filter and the observable item list, and takes scroll and consumption notifications.
 */
interface TransactionsListRepository {

    fun updateFilter(filter: TransactionsListFilter)

    fun getFilter(): TransactionsListFilter

    fun observeTransactionsList(): Entity<List<BudgetTransactionListItem>>

    fun forceReload()

    fun onScrolledTo(topIndex: Int)

    fun notifyConsumed(consumed: List<BudgetTransactionListItem>)

}
