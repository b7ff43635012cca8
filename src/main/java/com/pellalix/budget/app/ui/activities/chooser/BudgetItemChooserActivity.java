/*
 * Shows a budget item chooser screen and returns the picked item's ID to the activity that started
 * it. onCreate reads an item ID and a transaction type ID from the launching intent and passes
 * both to a BudgetItemChooserFragment under the same keys. callBackBudgetItemChosen sets RESULT_OK
 * with the ID under KEY_RESULT_BUDGET_ITEM_ID and finishes. The back action finishes with
 * RESULT_CANCELED and no data.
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
import com.pellalix.budget.app.ui.fragments.choser.BudgetItemChooserFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.core.id.ID;

public class BudgetItemChooserActivity extends AppActivity implements BudgetItemChooserCallback {

    /**
     * Key used both for the incoming intent extra and for the fragment's argument bundle, so the
     * value passes through unchanged.
     */
    public static final String KEY_BUDGET_ITEM_ID = "KEY_BUDGET_ITEM_ID";
    public static final String KEY_RESULT_BUDGET_ITEM_ID = "KEY_RESULT_BUDGET_ITEM_ID";

    public static final String KEY_TRANSACTION_TYPE_ID = "KEY_TRANSACTION_TYPE_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser_budget_items);
        setupDefaultToolbarWithBackButton();

        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment with its arguments, and replacing it again would build a fresh fragment and
        // drop its restored state.
        if (savedInstanceState == null) {
            ID budgetId = BundleUtil.getId(getIntent(), KEY_BUDGET_ITEM_ID);
            int transactionTypeId = BundleUtil.getInteger(getIntent(), KEY_TRANSACTION_TYPE_ID);

            Fragment fragment = BundleBuilder
                    .create()
                    .put(KEY_BUDGET_ITEM_ID, budgetId)
                    .put(KEY_TRANSACTION_TYPE_ID, transactionTypeId)
                    .setToFragment(new BudgetItemChooserFragment());

            // The fragment is created with its arguments already set, so it can read both IDs as
            // soon as it is attached.
            FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
            tr.replace(R.id.Activity_BudgetItemChooser_FragmentContainer, fragment);
            tr.commit();
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Budget item chooser");
    }

    @Override
    public void callBackBudgetItemChosen(ID budgetItemId) {
        Intent intent = new Intent();
        BundleUtil.put(intent, KEY_RESULT_BUDGET_ITEM_ID, budgetItemId);
        // The result intent is set before finish so the caller receives it together with
        // RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onBackAction() {
        // No data intent is attached, so the caller gets no result ID and must not read
        // KEY_RESULT_BUDGET_ITEM_ID.
        setResult(RESULT_CANCELED);
        finish();
    }
}
