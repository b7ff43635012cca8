/*
 * Lets a wizard page handle Next itself and decide whether Next is enabled.
 */
package com.pellalix.budget.app.ui.activities.starterwizard;

public interface IStarterWizardFragment {
    void onNextButtonPressed();

    boolean isNextButtonEnabled();
}
