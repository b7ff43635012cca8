/*
 * Copy variant of the pre-fill dialog: it reuses PreFillPlanDialogFragment's loading, preview and
 * apply flow and loads the AutoPlan through CopyPlanningRunnable from two plan IDs in its
 * arguments.
 */
package com.pellalix.budget.app.ui.fragments.planning.view.auto;

import com.pellalix.budget.app.framework.async.AsyncActionCallback;
import com.pellalix.budget.app.framework.async.AsyncRunnable;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessservices.businessdto.AutoPlan;

public class CopyPlanDialogFragment extends PreFillPlanDialogFragment implements AsyncActionCallback {

    /**
     * Argument key for the ID of the plan whose values are copied; ChoosePlanForCopyDialogFragment
     * sets it.
     */
    public static final String KEY_BUDGET_PLAN_FOR_COPY = "KEY_BUDGET_PLAN_FOR_COPY";

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Auto planning - copy");
    }

    @Override
    protected AsyncRunnable<?, AutoPlan> createAsyncRunnable() {
        return new CopyPlanningRunnable();
    }

    @Override
    protected Object getLoadRequest() {
        // fromPlan is the source chosen in ChoosePlanForCopyDialogFragment, and toPlan is the plan
        // the dialog was opened for.
        CopyPlanningRunnable.Request request = new CopyPlanningRunnable.Request();
        request.fromPlan = BundleUtil.getId(getArguments(), KEY_BUDGET_PLAN_FOR_COPY);
        request.toPlan = BundleUtil.getId(getArguments(), KEY_BUDGET_PLAN_ID);
        return request;
    }
}
