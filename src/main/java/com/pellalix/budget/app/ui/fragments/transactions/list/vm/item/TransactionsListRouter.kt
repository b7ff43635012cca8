/*
 * Declares the navigation contract for opening a tapped transaction, along with the descriptor
 * view models use to inject it.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.vm.item

import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem

import net.dalronix.core.component.di.createDescriptor

interface TransactionsListRouter {

    fun openTransaction(item: BudgetTransactionListItem)

}

val transactionsListRouterDescriptor = createDescriptor<TransactionsListRouter>()
