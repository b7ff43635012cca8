/*
 * Navigation callback for overview pages. OverviewContainerViewModel implements it by pushing a
 * plan item page onto its stack.
 */
package com.pellalix.budget.app.ui.fragments.overview

import com.pellalix.budget.app.data.domain.BudgetItemID
import com.pellalix.budget.app.data.domain.BudgetPlanID
import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.params.PlanItemProgressType

/**
 * Handler of overview screen navigation events
 */
interface OverviewRouter {

    /**
     * The container passes all four values unchanged to createOverviewItemViewModel.
     */
    fun openBudgetPlanItem(
            budgetPlanId: BudgetPlanID,
            transactionType: TransactionType,
            budgetItemID: BudgetItemID,
            progressType: PlanItemProgressType
    )

}
