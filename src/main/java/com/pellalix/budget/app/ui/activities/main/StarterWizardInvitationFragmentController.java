/*
 * Links the starter-wizard invitation dialog to the main activity: accepting opens the wizard
 * there, and rejecting does nothing.
 */
package com.pellalix.budget.app.ui.activities.main;

import com.pellalix.budget.app.ui.fragments.starterwizard.StarterWizardInvitationDialogFragment;
import com.pellalix.budget.core.BeanContext;

public class StarterWizardInvitationFragmentController implements StarterWizardInvitationDialogFragment.Controller {

    private MainActivity mainActivity;

    @Override
    public void onCreate(BeanContext beanContext, StarterWizardInvitationDialogFragment fragment) {
        // Uses getActivity, so the dialog must be shown from MainActivity or this cast throws.
        mainActivity = (MainActivity) fragment.getActivity();
    }

    /**
     * Rejection is ignored; nothing is recorded or changed.
     */
    @Override
    public void starterWizardRejected() {

    }

    @Override
    public void openStarterWizard() {
        mainActivity.openStarterWizard();
    }
}
