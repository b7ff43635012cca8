/*
 * Hosts one fragment that manages the budget items of a single budget and transaction type. On
 * first creation it reads a budget ID and a transaction type ID from the launching intent. It puts
 * them into the fragment's arguments under the same keys, sets the list controller class, and
 * places the fragment into the layout container under a fixed tag.
 */
package com.pellalix.budget.app.ui.activities.budget.items;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.budgets.items.BudgetItemsListFragmentControllerBaseImpl;
import com.pellalix.budget.app.ui.fragments.budgets.items.BudgetItemsManageFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.core.id.ID;

public class BudgetItemsActivity extends AppActivity {

    //
    // Consts
    //

    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";

    /**
     * Both keys are read as extras from the launching intent and then reused as argument keys for
     * the hosted fragment, so a caller and the fragment share one set of names.
     */
    public static final String KEY_TRANSACTION_TYPE_ID = "KEY_TRANSACTION_TYPE_ID";

    //
    // Analytics
    //

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Budget items");
    }

    //
    // Lifecycle
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget_items);
        setupDefaultToolbarWithBackButton();

        // On recreation the fragment manager restores the tagged fragment with its state.
        // Replacing it here again would discard that restored instance and build a new one.
        if (savedInstanceState == null) {

            ID budgetId = BundleUtil.getId(getIntent(), KEY_BUDGET_ID);

            Integer typeId = BundleUtil.getInteger(getIntent(), KEY_TRANSACTION_TYPE_ID);

            // The builder collects the arguments and the controller class, and setToFragment
            // produces the fragment instance that carries them.
            Fragment fragment = BundleBuilder.create()

                    .put(KEY_BUDGET_ID, budgetId)
                    .put(KEY_TRANSACTION_TYPE_ID, typeId)

                    .setController(BudgetItemsListFragmentControllerBaseImpl.class)
                    .setToFragment(BudgetItemsManageFragment.class);

            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.Activity_BudgetItems_Fragment, fragment, "TAG_BUDGET_ITEMS");
            t.commit();
        }
    }

}
