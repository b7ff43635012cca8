package com.pellalix.budget.app.ui.fragments.budgets.creator;

/**
 * Budget wizard fragment base interface
 */
public interface BudgetWizardFragment {

    /**
     * Next button pressed.
     */
    void onNextButtonPressed();

}
