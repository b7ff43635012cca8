/*
 * Background task for AutoPlanningDialogFragment: given a budget plan ID, it returns the AutoPlan
 * that the business service calculates, reached through the BeanContext passed to execute.
 */
package com.pellalix.budget.app.ui.fragments.planning.view.auto;

import com.pellalix.budget.app.framework.async.AsyncRunnable;
import com.pellalix.budget.businessservices.businessdto.AutoPlan;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

class AutoPlanningRunnable implements AsyncRunnable<ID, AutoPlan> {

    @Override
    public AutoPlan execute(BeanContext context, ID planBudgetId) throws Exception {
        return context.getBusinessService().calculateAutoPlan(planBudgetId);
    }
}
