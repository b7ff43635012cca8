/*
 * Opens the transaction wizard as its own entry point and reports one analytics session start per
 * fresh launch.
 */
package com.pellalix.budget.app.launcher;

import android.os.Bundle;

import com.pellalix.budget.app.ui.activities.transactions.TransactionWizardActivity;

public class NewTransactionLauncherActivity extends TransactionWizardActivity {

    /**
     * Set only when created without saved state and consumed in the first onStart, so recreation
     * and later restarts log nothing.
     */
    private boolean isSessionStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            isSessionStarted = true;
        }
    }

    @Override
    protected void onStart() {
        if (isSessionStarted) {
            isSessionStarted = false;
            getAnalyticsAgent().sessionStarted("Transaction launcher");
        }
        super.onStart();
    }
}
