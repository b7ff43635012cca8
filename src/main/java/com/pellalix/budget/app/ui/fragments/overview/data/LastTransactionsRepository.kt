/*
 * Contract exposing an entity that holds the overview's list of recent transactions.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem

import net.dalronix.core.component.entity.Entity

interface LastTransactionsRepository {

    val data: Entity<List<BudgetTransactionListItem>>

}
