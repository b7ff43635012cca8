/*
 * Shows one budget plan, whose id arrives as an intent extra, by hosting the plan view fragment
 * under a toolbar with a back button. When the fragment asks to manage the plan's items for a
 * transaction type, the activity opens the items screen and passes the plan id and type id as
 * extras.
 */
package com.pellalix.budget.app.ui.activities.planning;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.planning.view.ViewBudgetPlanFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

public class BudgetPlanActivity extends AppActivity implements ViewBudgetPlanFragment.CallBack {
    public static final String KEY_BUDGET_PLAN_ID = "KEY_BUDGET_PLAN_ID";

    private ID budgetPlanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This id is read on every creation, including recreation, because the first-creation-only
        // block below needs it.
        budgetPlanId = BundleUtil.getId(getIntent(), KEY_BUDGET_PLAN_ID);

        setContentView(R.layout.activity_view_budget_plan);
        setupDefaultToolbarWithBackButton();

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing fragment and replacing it again would discard its state.
        if (savedInstanceState == null) {
            ViewBudgetPlanFragment fragment = ViewBudgetPlanFragment.newInstance(budgetPlanId);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.Activity_ViewBudgetPlan_BaseFragment, fragment, null);
            transaction.commit();
        }
    }

    /**
     * The budgetPlanId parameter shadows the field, so the id supplied by the fragment is the one
     * forwarded.
     */
    @Override
    public void onManageItems(ID budgetPlanId, int transactionTypeId) {
        final Intent intent = new Intent(this, BudgetPlanItemsActivity.class);
        // The items activity's own key constants are used, which keeps them in step with what its
        // onCreate reads.
        BundleUtil.put(intent, BudgetPlanItemsActivity.KEY_BUDGET_PLAN_ID, budgetPlanId);
        BundleUtil.put(intent, BudgetPlanItemsActivity.KEY_TRANSACTION_TYPE_ID, transactionTypeId);
        startActivity(intent);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Budget plan");
    }
}
