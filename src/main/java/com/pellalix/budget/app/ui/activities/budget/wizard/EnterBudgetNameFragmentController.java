/*
 * Reads and writes the budget name on the wizard data shared through the hosting activity;
 * onCreate must fetch that data before either accessor is used, and the name set here is what the
 * other wizard steps and the final save see.
 */
package com.pellalix.budget.app.ui.activities.budget.wizard;

import com.pellalix.budget.app.ui.fragments.budgets.creator.EnterBudgetNameFragment;
import com.pellalix.budget.core.BeanContext;

/**
 * EnterBudgetNameFragment controller
 */
class EnterBudgetNameFragmentController implements EnterBudgetNameFragment.Controller {

    private BudgetWizardData data;

    @Override
    public void onCreate(BeanContext context, EnterBudgetNameFragment fragment) {
        BudgetCreatorWizardActivity activity = (BudgetCreatorWizardActivity) fragment.getActivity();
        data = activity.getBudgetWizardData();
    }

    @Override
    public String getBudgetName() {
        return data.getBudgetName();
    }

    @Override
    public void setBudgetName(String name) {
        data.setBudgetName(name);
    }


}
