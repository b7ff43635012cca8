/*
 * Auto planning dialog that calculates a plan: it keeps all of PreFillPlanDialogFragment's
 * loading, preview and apply handling. It supplies only an AutoPlanningRunnable and, as that
 * runnable's input, the budget plan ID read from its arguments under KEY_BUDGET_PLAN_ID.
 */
package com.pellalix.budget.app.ui.fragments.planning.view.auto;

import com.pellalix.budget.app.framework.async.AsyncActionCallback;
import com.pellalix.budget.app.framework.async.AsyncRunnable;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessservices.businessdto.AutoPlan;

public class AutoPlanningDialogFragment extends PreFillPlanDialogFragment implements AsyncActionCallback {

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Auto planning - calculate");
    }

    @Override
    protected AsyncRunnable<?, AutoPlan> createAsyncRunnable() {
        return new AutoPlanningRunnable();
    }

    @Override
    protected Object getLoadRequest() {
        // This ID is what AutoPlanningRunnable.execute receives as planBudgetId.
        return BundleUtil.getId(getArguments(), KEY_BUDGET_PLAN_ID);
    }

}
