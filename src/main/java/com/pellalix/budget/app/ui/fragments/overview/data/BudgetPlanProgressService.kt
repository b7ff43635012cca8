/*
 * Contract for building a plan's time and per-currency progress for a given transaction type.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo

interface BudgetPlanProgressService {

    fun getBudgetPlanProgress(
        budgetPlanInfo: BudgetPlanInfo,
        transactionType: TransactionType
    ): BudgetPlanProgress

}
