/*
 * Models the pages of the overview pager as two fixed pages, Today and CurrentMonth, plus one page
 * per budget plan, each exposing an id.
 */
package com.pellalix.budget.app.ui.fragments.overview.root

import com.pellalix.budget.businessobjects.Period
import com.pellalix.budget.core.id.ID

sealed class OverviewPage {

    abstract val id: Any

    object Today : OverviewPage() {
        override val id: Any = "today"
    }

    object CurrentMonth : OverviewPage() {
        override val id: Any = "current_month"
    }

    data class BudgetPlan(
        val budgetPlanId: ID,
        val name: String,
        val period: Period
    ) : OverviewPage() {
        /**
         * Computed from the plan id alone, so renaming a plan or changing its period leaves the id
         * unchanged.
         */
        override val id: Any
            get() = "budget_plan_$budgetPlanId"
    }

}
