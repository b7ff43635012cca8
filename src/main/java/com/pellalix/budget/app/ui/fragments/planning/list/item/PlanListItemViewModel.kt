/*
 * Concrete plan row that injects the PlanItemRouter during construction and forwards each clicked
 * plan to openBudgetPlan, so the router must already be registered.
 */
package com.pellalix.budget.app.ui.fragments.planning.list.item

import com.pellalix.budget.businessobjects.list.BudgetPlanInfo
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class PlanListItemViewModel(context: ViewModelContext) : AbstractPlanListItemViewModel(context) {

    private val router: PlanItemRouter = provider.inject(PlanItemRouterDescriptor)

    override fun onClicked(info: BudgetPlanInfo) {
        router.openBudgetPlan(info)
    }


}
