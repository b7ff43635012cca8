/*
 * Builds a budget-plan overview page view model from a plain plan ID and a period, creating its
 * context first.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.pages.plan

import com.pellalix.budget.app.data.domain.BudgetPlanID
import com.pellalix.budget.businessobjects.Period
import com.pellalix.budget.core.id.ID

import net.dalronix.core.component.context.Context

fun createOverviewPlanPageViewModel(
    parent: Context,
    budgetPlanId: ID,
    period: Period
): OverviewPlanPageViewModel {
    // The plain ID is wrapped in BudgetPlanID here because the context constructor takes the typed
    // ID.
    val context = OverviewPlanPageContext(parent, BudgetPlanID(budgetPlanId), period)
    return OverviewPlanPageViewModel(context)
}
