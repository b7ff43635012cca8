/*
 * Holds a budget plan's elapsed-time fraction and per-currency progress for one transaction type.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.data.domain.TransactionType

data class BudgetPlanProgress(
    val transactionType: TransactionType,
    val timeProgress: Float,
    val currencyProgress: List<BudgetPlanCurrencyProgress>
)
