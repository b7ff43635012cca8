/*
 * Contract for the wizard host activity: a Next-button status refresh and access to its
 * NextButtonHandler.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard;

import com.pellalix.budget.app.ui.activities.starterwizard.NextButtonHandler;

public interface IStarterWizardActivity {
    void requestRefreshNextButtonStatus();

    NextButtonHandler getNextButtonHandler();
}
