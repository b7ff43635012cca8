/*
 * Income variant of the pre-fill step: it supplies the analytics screen name, the raw XML list of
 * income items and the header title, and hands the edited tree to the controller's income setter
 * on Next.
 */
package com.pellalix.budget.app.ui.fragments.budgets.creator;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;

/**
 * Pre-fill incomes fragment
 */
public class BudgetWizardPreFillIncomesFragment extends BudgetWizardPreFillItemsFragment {

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Incomes pre fill");
    }

    @Override
    protected void onItemsSelected(Controller controller, PreFillItemsTree tree) {
        controller.initIncomes(tree);

        // The host activity must implement IBudgetWizardActivity, otherwise this cast throws
        // ClassCastException.
        IBudgetWizardActivity activity = (IBudgetWizardActivity) getActivity();
        activity.onIncomesPreFillDone();
    }

    @Override
    protected int getListResourceId() {
        return R.raw.budget_wizard_pre_fill_incomes;
    }

    @Override
    protected int getTitleResId() {
        return R.string.Activity_BudgetCreatorWizard_Fragment_PreFill_HintTitle_Incomes;
    }

}
