/*
 * Looks up budget plan details: getBudgetPlan unwraps a BudgetPlanID to its raw value and hands it
 * to a background business service, returning that service's result unchanged.
 */
package com.pellalix.budget.app.data.repository

import com.pellalix.budget.app.data.domain.BudgetPlanID
import com.pellalix.budget.app.system.component.modules.backgroundBusinessServiceDescriptor
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo
import com.pellalix.budget.businessservices.api.BusinessService
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class BudgetPlanService(context: Context) : Component(context) {

    /**
     * Injected once, when the instance is built, through the inherited provider; every call on
     * this instance reuses it.
     */
    private val businessService: BusinessService = provider.inject(backgroundBusinessServiceDescriptor)

    fun getBudgetPlan(id: BudgetPlanID): BudgetPlanInfo {
        return businessService.getBudgetPlanById(id.value)
    }

}
