/*
 * Lets plan rows ask their owner to open a plan; the owner is resolved through
 * PlanItemRouterDescriptor.
 */
package com.pellalix.budget.app.ui.fragments.planning.list.item

import com.pellalix.budget.businessobjects.list.BudgetPlanInfo
import net.dalronix.core.component.di.createDescriptor

interface PlanItemRouter {

    fun openBudgetPlan(info: BudgetPlanInfo)

}

val PlanItemRouterDescriptor = createDescriptor(PlanItemRouter::class, "")
