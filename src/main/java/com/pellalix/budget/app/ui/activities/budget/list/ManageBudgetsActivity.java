/*
 * Shows the budgets list and routes its actions. Viewing a budget opens a separate screen and
 * leaves this one on the stack, while creating or joining a budget launches a wizard for a result.
 * When a wizard reports success with a budget ID, this screen closes and hands that ID back to its
 * own caller. Any other outcome leaves the list open.
 */
package com.pellalix.budget.app.ui.activities.budget.list;

import android.content.Intent;
import android.os.Bundle;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.activities.budget.ViewBudgetActivity;
import com.pellalix.budget.app.ui.activities.budget.collaboratewizard.CollaborateWizardActivity;
import com.pellalix.budget.app.ui.activities.budget.wizard.BudgetCreatorWizardActivity;
import com.pellalix.budget.app.ui.callbacks.BudgetListCallback;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

public class ManageBudgetsActivity extends AppActivity implements
        BudgetListCallback, BaseManageBudgetsActivity {

    //
    // Consts
    //

    public static final int RESULT_CODE_SELECT_BUDGET = 8823;

    /**
     * Callers receive the chosen budget ID under this key, paired with the custom result code
     * RESULT_CODE_SELECT_BUDGET rather than RESULT_OK, so they must compare against that code.
     */
    public static final String RESULT_KEY_SELECT_BUDGET_ID = "RESULT_KEY_SELECT_BUDGET_ID";

    /**
     * The two request codes let onActivityResult tell the creator wizard's result apart from the
     * collaboration wizard's result.
     */
    private static final int REQUEST_CODE_CREATE_NEW_BUDGET = 5374;

    private static final int REQUEST_CODE_COLLABORATE_BUDGET = 619;

    //
    // Lifecycle
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_budgets);
        setupDefaultToolbarWithBackButton();
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Budgets list");
    }

    //
    // Callback
    //

    @Override
    public void budgetListCallback_ViewBudget(ID budgetId) {

        Intent i = new Intent(this, ViewBudgetActivity.class);
        BundleUtil.put(i, "KEY_BUDGET_ID", budgetId);
        startActivity(i);
    }


    @Override
    public void createNewBudgetFromDialog() {
        Intent intent = new Intent(this, BudgetCreatorWizardActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CREATE_NEW_BUDGET);
    }

    @Override
    public void collaborateBudgetFromDialog() {
        Intent intent = new Intent(this, CollaborateWizardActivity.class);
        startActivityForResult(intent, REQUEST_CODE_COLLABORATE_BUDGET);
    }

    //
    // Result
    //

    private void finishWithBudget(ID budgetId) {
        Intent i = new Intent();
        BundleUtil.put(i, RESULT_KEY_SELECT_BUDGET_ID, budgetId);
        // The result is set before finish so the caller's onActivityResult receives this code and
        // intent.
        setResult(RESULT_CODE_SELECT_BUDGET, i);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CREATE_NEW_BUDGET) {
            // Only the creator's own success code counts; a cancelled or other result keeps the
            // list open.
            if (resultCode == BudgetCreatorWizardActivity.RESULT_BUDGET_CREATED) {
                ID budgetId = BundleUtil.getId(data, BudgetCreatorWizardActivity.RESULT_KEY_BUDGET_ID);
                finishWithBudget(budgetId);
            }
        }

        if (requestCode == REQUEST_CODE_COLLABORATE_BUDGET) {
            if (resultCode == CollaborateWizardActivity.RESULT_BUDGET_COLLABORATION_STARTED) {
                if (data != null) {
                    // This literal key has the same value as
                    // BudgetCreatorWizardActivity.RESULT_KEY_BUDGET_ID.
                    ID budgetId = BundleUtil.getId(data, "RESULT_KEY_BUDGET_ID");

                    // With no data or no ID there is nothing to select, so the screen stays open
                    // instead of returning an empty result.
                    if (budgetId != null) {
                        finishWithBudget(budgetId);
                    }
                }
            }
        }

    }
}
