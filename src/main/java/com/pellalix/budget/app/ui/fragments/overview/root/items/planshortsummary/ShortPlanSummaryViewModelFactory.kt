/*
 * Creates a `ShortPlanSummaryViewModel` for one budget plan, giving it a new
 * `ShortPlanSummaryContext` built on the parent context.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.planshortsummary

import com.pellalix.budget.app.data.domain.BudgetPlanID
import net.dalronix.core.component.context.Context

public fun createShortPlanSummaryViewModel(parent: Context, budgetPlanID: BudgetPlanID): ShortPlanSummaryViewModel {
    return ShortPlanSummaryViewModel(
        ShortPlanSummaryContext(parent),
        budgetPlanID,
    )
}
