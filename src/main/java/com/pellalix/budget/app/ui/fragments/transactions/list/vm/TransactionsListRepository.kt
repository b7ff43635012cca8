/*
 * Declares the contract through which the transactions list reads and filters its data. It also
 * declares the descriptor used to obtain an implementation, keyed by the
 * TransactionsListRepository class and an empty string.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.vm

import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem
import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.entity.Entity

val transactionsListRepositoryDescriptor: Descriptor<TransactionsListRepository> =
    createDescriptor(TransactionsListRepository::class, "")

interface TransactionsListRepository {

    fun updateFilter(filter: TransactionsListFilter)

    fun getFilter(): TransactionsListFilter

    // Returns an Entity of list items rather than a snapshot list.
    fun observeTransactionsList(): Entity<List<BudgetTransactionListItem>>

    fun forceReload()

    fun onScrolledTo(topIndex: Int)

    fun notifyConsumed(consumed: List<BudgetTransactionListItem>)

}
