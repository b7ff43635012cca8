/*
 * Builds the view-model context for one budget plan's overview page. The given plan ID and period
 * are registered in its provider under the plan-ID and stats-period descriptors.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.pages.plan

import com.pellalix.budget.app.data.domain.BudgetPlanID
import com.pellalix.budget.app.system.component.budgetPlanIdDescriptor
import com.pellalix.budget.app.system.component.statsPeriodDescriptor
import com.pellalix.budget.businessobjects.Period

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class OverviewPlanPageContext(
    parent: Context,
    budgetPlanId: BudgetPlanID,
    period: Period
) : ViewModelContext(parent) {

    init {
        // Each value is registered once when the context is built, and the constructor has no
        // other path that changes them.
        provider.addInstance(budgetPlanIdDescriptor, budgetPlanId)
        provider.addInstance(statsPeriodDescriptor, period)
    }

}
