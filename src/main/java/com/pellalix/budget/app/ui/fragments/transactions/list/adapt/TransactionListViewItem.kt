package com.pellalix.budget.app.ui.fragments.transactions.list.adapt

import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem

/**
 * Holds original budget-list-item + header(optional)
 */
data class TransactionListViewItem(val item: BudgetTransactionListItem?, val header: TransactionHeader?)
