/*
 * Callbacks a host implements to follow the transaction wizard. They cover the start, a help mode
 * and the help type chosen for a budget, and each filled step, which passes the shared
 * TransactionWizardData.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard;

import com.pellalix.budget.core.id.ID;

public interface TransactionWizardListener {
    void transactionWizardOnStart(TransactionWizardData wizardData);

    void transactionWizardHelpMode(ID budgetId);

    void transactionWizardHelpTypeSelected(ID budgetId, String type);

    void transactionWizardOnAccountSelected(TransactionWizardData wizardData);

    void transactionWizardOnAmountFilled(TransactionWizardData wizardData);

    void transactionWizardSplitAmount(TransactionWizardData wizardData);

    void transactionWizardOnBudgetItemSelected(TransactionWizardData wizardData);
}
