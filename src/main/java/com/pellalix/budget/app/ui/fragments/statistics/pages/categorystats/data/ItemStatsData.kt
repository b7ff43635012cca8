/*
 * One budget item's stats row: its id, its display name, its amount in a currency, and its share
 * of that currency's total.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.data

import com.pellalix.budget.app.ui.mvvm.extensions.Amount
import com.pellalix.budget.core.id.ID

data class ItemStatsData(
    val budgetItemId: ID,
    val name: String,
    val amount: Amount,
    val progress: Float
)
