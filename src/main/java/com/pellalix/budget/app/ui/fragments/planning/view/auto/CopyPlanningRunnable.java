/*
 * Background task for CopyPlanDialogFragment that asks the business service for the AutoPlan
 * produced by copying one plan into another.
 */
package com.pellalix.budget.app.ui.fragments.planning.view.auto;

import com.pellalix.budget.app.framework.async.AsyncRunnable;
import com.pellalix.budget.businessservices.businessdto.AutoPlan;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

class CopyPlanningRunnable implements AsyncRunnable<CopyPlanningRunnable.Request, AutoPlan> {

    @Override
    public AutoPlan execute(BeanContext context, Request request) throws Exception {
        // copyAutoPlan takes the target first and the source second, the reverse of the field
        // order in Request.
        return context.getBusinessService().copyAutoPlan(request.toPlan, request.fromPlan);
    }

    /**
     * Filled by CopyPlanDialogFragment.getLoadRequest; both fields are package-private and have no
     * defaults beyond null.
     */
    static class Request {

        ID fromPlan;
        ID toPlan;
    }

}
