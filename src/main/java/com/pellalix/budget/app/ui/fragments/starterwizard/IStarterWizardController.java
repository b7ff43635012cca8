/*
 * Contract for a wizard controller: re-running the wizard flow and exposing its NextButtonHandler.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard;

import com.pellalix.budget.app.ui.activities.starterwizard.NextButtonHandler;

public interface IStarterWizardController {
    void refreshWizardFlow();

    NextButtonHandler getNextButtonHandler();
}
