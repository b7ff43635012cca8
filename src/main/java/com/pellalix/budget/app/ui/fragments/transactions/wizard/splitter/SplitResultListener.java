/*
 * Callback the splitter screen uses to hand the wizard data and the finished parts to its host
 * activity.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.splitter;

import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardData;

public interface SplitResultListener {
    void onTransactionSplitDone(TransactionWizardData wizardData, SplitData splitData);
}
