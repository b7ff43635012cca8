/*
 * Reuses the budget item chooser for one part of a split. The transaction type and budget come
 * from the arguments, and no item is given as selected. The chooser is asked to calculate
 * remaining amounts, and the chosen item's ID goes to the host activity, which must implement
 * Listener.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.splitter;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.budgetitem.BudgetItemChooserFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

public class SplitterItemFragment extends BudgetItemChooserFragment {
    /**
     * Both keys use the same strings as the extras the splitter screen puts on the picker intent.
     */
    public static final String KEY_TRANSACTION_TYPE_ID = "KEY_TRANSACTION_TYPE_ID";
    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Split item");
    }

    @Override
    protected int getTransactionTypeId() {
        return BundleUtil.getInteger(getArguments(), KEY_TRANSACTION_TYPE_ID);
    }

    @Override
    protected ID getBudgetId() {
        return BundleUtil.getId(getArguments(), KEY_BUDGET_ID);
    }

    @Override
    protected void onItemSelected(ID budgetItemId) {
        Listener listener = (Listener) getActivity();
        listener.onSplitterItemDone(budgetItemId);
    }

    @Override
    public void onResume() {
        super.onResume();
        getAppActivity().getSupportActionBar().setTitle(
                R.string.Activity_TransactionWizard_ChooseCategory);
    }

    @Override
    protected ID getSelectedBudgetItemId() {
        // A new part has no earlier choice, so null gives the chooser no item to preselect.
        return null;
    }

    @Override
    protected boolean isCalculateRemainingAmounts() {
        // Turns on the base chooser's remaining-amount calculation for this split step.
        return true;
    }

    public interface Listener {
        void onSplitterItemDone(ID budgetItemId);
    }
}
