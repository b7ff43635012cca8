/*
 * Edits the amounts of one budget plan item; the plan id and item id come in as intent extras. The
 * activity sets up the layout and toolbar first, then titles the screen with the plan's name,
 * loaded through the business service. On first creation it hands both ids to a new edit fragment
 * as its arguments, under the same keys this activity receives them by.
 */
package com.pellalix.budget.app.ui.activities.planning;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.planning.items.EditBudgetPlanItemFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.id.ID;

public class EditBudgetPlanItemActivity extends AppActivity {
    public static final String KEY_BUDGET_PLAN_ID = "KEY_BUDGET_PLAN_ID";
    public static final String KEY_BUDGET_ITEM_ID = "KEY_BUDGET_ITEM_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_budget_plan_item_amount);
        setupDefaultToolbarWithBackButton();
        // Only the toolbar hiding is set here; the outside-tap behaviour keeps its default.
        getAppViewContext().setHideToolbarOnInput(true);

        ID budgetPlanId = BundleUtil.getId(getIntent(), KEY_BUDGET_PLAN_ID);

        try {
            // A remote failure goes to handleException and setup continues without the plan title.
            BudgetPlanInfo plan = getBusinessService().getBudgetPlanById(budgetPlanId);
            setTitle(plan.getName());
        } catch (RemoteException ex) {
            handleException(ex);
        }

        if (savedInstanceState == null) {
            // The item id is read only on first creation, because a restored fragment already
            // holds both ids in its arguments.
            ID budgetItemId = BundleUtil.getId(getIntent(), KEY_BUDGET_ITEM_ID);
            // BundleBuilder gathers both ids into one Bundle and sets it as the new fragment's
            // arguments, reusing this activity's key names.
            EditBudgetPlanItemFragment fragment = BundleBuilder.create()
                    .put(KEY_BUDGET_PLAN_ID, budgetPlanId)
                    .put(KEY_BUDGET_ITEM_ID, budgetItemId)
                    .setToFragment(new EditBudgetPlanItemFragment());
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.Activity_EditBudgetPlanItemAmount_BaseFragment, fragment, null);
            transaction.commit();
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Edit budget plan item amounts");
    }
}
