/*
 * Contract for loading summary amounts of a budget over a period, grouped by transaction type.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.data

import com.pellalix.budget.businessobjects.Period
import com.pellalix.budget.core.id.ID

interface SummaryItemsRepository {
    fun getSummaryItems(budgetId: ID, period: Period): List<TransactionTypeData>
}
