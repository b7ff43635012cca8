/*
 * Callbacks for the transfer wizard. They fire at the start and after the source account, source
 * amount, destination account and destination amount are set, each passing the shared
 * TransferWizardData.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard;

public interface TransferWizardListener {
    void transferWizardOnStart(TransferWizardData wizardData);

    void transferWizardOnFromAccountSelected(TransferWizardData wizardData);
    void transferWizardOnFromAmountFilled(TransferWizardData wizardData);
    void transferWizardOnToAccountSelected(TransferWizardData wizardData);
    void transferWizardOnToAmountFilled(TransferWizardData wizardData);
}
