package com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.core.id.ID

/**
 * Both methods take the same filters: one budget, one transaction type and the onlyActual flag.
 */
interface CategorySelectionRepository {

    fun getSelectionItems(
        budgetId: ID,
        transactionType: TransactionType,
        onlyActual: Boolean
    ): List<CategorySelectionItem>

    fun getSelectionItemsWithDirects(
        budgetId: ID,
        transactionType: TransactionType,
        onlyActual: Boolean
    ): List<CategorySelectionItem>

}
