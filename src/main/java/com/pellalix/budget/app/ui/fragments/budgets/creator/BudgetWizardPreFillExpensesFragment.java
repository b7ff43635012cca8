/*
 * Expense variant of the pre-fill step: it supplies the analytics screen name, the raw XML list of
 * expense items and the header title, and routes the finished tree. The base class loads the tree
 * and builds the check-box list.
 */
package com.pellalix.budget.app.ui.fragments.budgets.creator;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;

/**
 * Pre-fill expenses fragment
 */
public class BudgetWizardPreFillExpensesFragment extends BudgetWizardPreFillItemsFragment {

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Expenses pre fill");
    }

    @Override
    protected void onItemsSelected(Controller controller, PreFillItemsTree tree) {
        // The controller gets the tree before the activity is told, so the next step can rely on
        // the stored expenses.
        controller.initExpenses(tree);

        IBudgetWizardActivity activity = (IBudgetWizardActivity) getActivity();
        activity.onExpensesPreFillDone();
    }

    @Override
    protected int getListResourceId() {
        return R.raw.budget_wizard_pre_fill_expenses;
    }

    @Override
    protected int getTitleResId() {
        return R.string.Activity_BudgetCreatorWizard_Fragment_PreFill_HintTitle_Expenses;
    }

}
