/*
 * Default controller for the no-suggestions dialog. It keeps the dialog passed to onCreate and, on
 * each request, fetches the next-button handler from the dialog's current activity, which must
 * implement IStarterWizardActivity or the cast throws.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.accounts;

import com.pellalix.budget.app.ui.activities.starterwizard.NextButtonHandler;
import com.pellalix.budget.app.ui.fragments.starterwizard.IStarterWizardActivity;
import com.pellalix.budget.core.BeanContext;

public class NotifyNoSuggestedAccountsDialogFragmentDefaultController implements
        NotifyNoSuggestedAccountsDialogFragment.Controller {

    private NotifyNoSuggestedAccountsDialogFragment fragment;

    @Override
    public void onCreate(BeanContext context, NotifyNoSuggestedAccountsDialogFragment component) {
        this.fragment = component;
    }

    @Override
    public NextButtonHandler getNextButtonHandler() {
        return ((IStarterWizardActivity) fragment.getActivity()).getNextButtonHandler();
    }
}
