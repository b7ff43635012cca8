package com.pellalix.budget.app.ui.fragments.budgets.creator;

/**
 * Budget wizard activity
 */
public interface IBudgetWizardActivity {

    /**
     * Refresh next button.
     */
    void refreshNextButton();

    /**
     * Budget name enter done.
     */
    void onBudgetNameEnterDone();

    /**
     * Incomes pre-fill done.
     */
    void onIncomesPreFillDone();

    /**
     * Expenses pre-fill done.
     */
    void onExpensesPreFillDone();

    /**
     * Incomes post-fill done.
     */
    void onIncomesPostFillDone();

    /**
     * Expenses post-fill done.
     */
    void onExpensesPostFillDone();

}
