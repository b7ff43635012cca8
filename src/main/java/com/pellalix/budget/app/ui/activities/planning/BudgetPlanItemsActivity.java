/*
 * Lists the items of one budget plan for one transaction type, both taken from intent extras.
 * onCreate first loads the plan through the business service to set the screen title, and closes
 * at once if the plan no longer exists. It then sets up the layout and toolbar and adds the items
 * fragment, on first creation only.
 */
package com.pellalix.budget.app.ui.activities.planning;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.planning.items.BudgetPlanItemsFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.id.ID;

public class BudgetPlanItemsActivity extends AppActivity {
    public static final String KEY_BUDGET_PLAN_ID = "KEY_BUDGET_PLAN_ID";
    public static final String KEY_TRANSACTION_TYPE_ID = "KEY_TRANSACTION_TYPE_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ID budgetPlanId = BundleUtil.getId(getIntent(), KEY_BUDGET_PLAN_ID);
        final int transactionTypeId = BundleUtil.getInteger(getIntent(), KEY_TRANSACTION_TYPE_ID);

        try {
            final BudgetPlanInfo budgetPlanInfo = getBusinessService().getBudgetPlanById(budgetPlanId);
            // For a missing plan, finish followed by return skips setContentView and the fragment,
            // so the screen closes without showing anything.
            if (budgetPlanInfo == null) {
                finish();
                return;
            }

            setTitle(budgetPlanInfo.getName());
        } catch (RemoteException ex) {
            // On a remote failure, handleException runs and setup continues, so the screen opens
            // without the plan name as its title.
            handleException(ex);
        }

        setContentView(R.layout.activity_view_budget_plan_items_list);
        setupDefaultToolbarWithBackButton();

        // The toolbar hides while the user types, and tapping outside an input is set not to hide
        // the input.
        getAppViewContext().setHideToolbarOnInput(true);
        getAppViewContext().setHideInputOnClickOutside(false);

        // The fragment is added only on first creation; after recreation the restored fragment
        // keeps its arguments and state.
        if (savedInstanceState == null) {
            BudgetPlanItemsFragment fragment = BudgetPlanItemsFragment.newInstance(budgetPlanId, transactionTypeId);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.Activity_ViewBudgetPlanItemsList_BaseFragment, fragment, null);
            transaction.commit();
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Budget plan items");
    }
}
