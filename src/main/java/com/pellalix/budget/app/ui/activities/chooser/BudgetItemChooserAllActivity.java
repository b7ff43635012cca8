/*
 * Builds a budget item chooser from a budget ID instead of an item and transaction type. onCreate
 * passes the budget ID from the intent to a BudgetItemsChooserAllFragment, together with a false
 * KEY_ADD_ENABLED flag. A choice arrives through callBackBudgetItemChosen and is returned as
 * RESULT_OK with the ID under KEY_RESULT_BUDGET_ITEM_ID, while the back action finishes with
 * RESULT_CANCELED.
 */
package com.pellalix.budget.app.ui.activities.chooser;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.choser.BudgetItemChooserCallback;
import com.pellalix.budget.app.ui.fragments.choser.BudgetItemsChooserAllFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.core.id.ID;

public class BudgetItemChooserAllActivity extends AppActivity implements BudgetItemChooserCallback {

    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";
    /**
     * Same string as BudgetItemChooserActivity.KEY_RESULT_BUDGET_ITEM_ID, so a caller can read the
     * result from either chooser with one key.
     */
    public static final String KEY_RESULT_BUDGET_ITEM_ID = "KEY_RESULT_BUDGET_ITEM_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser_budget_items);
        setupDefaultToolbarWithBackButton();

        // Skipped on recreation because the fragment manager restores the fragment along with its
        // arguments.
        if (savedInstanceState == null) {
            ID budgetId = BundleUtil.getId(getIntent(), KEY_BUDGET_ID);

            Fragment fragment = BundleBuilder
                    .create()
                    .put(KEY_BUDGET_ID, budgetId)
                    .put("KEY_ADD_ENABLED", false)
                    .setToFragment(new BudgetItemsChooserAllFragment());

            FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
            tr.replace(R.id.Activity_BudgetItemChooser_FragmentContainer, fragment);
            tr.commit();
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Budget item all chooser");
    }

    @Override
    public void callBackBudgetItemChosen(ID budgetItemId) {
        Intent intent = new Intent();
        BundleUtil.put(intent, KEY_RESULT_BUDGET_ITEM_ID, budgetItemId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onBackAction() {
        // Cancels without a data intent, so no item ID reaches the caller.
        setResult(RESULT_CANCELED);
        finish();
    }
}
