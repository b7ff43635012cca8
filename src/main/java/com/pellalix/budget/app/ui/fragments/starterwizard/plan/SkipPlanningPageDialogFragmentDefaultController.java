/*
 * Supplies the skip dialog's NextButtonHandler by casting the dialog's hosting activity to
 * IStarterWizardActivity. onCreate must run first so the fragment is stored.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.plan;

import com.pellalix.budget.app.ui.activities.starterwizard.NextButtonHandler;
import com.pellalix.budget.app.ui.fragments.starterwizard.IStarterWizardActivity;
import com.pellalix.budget.core.BeanContext;

public class SkipPlanningPageDialogFragmentDefaultController
        implements SkipPlanningPageDialogFragment.Controller {
    private SkipPlanningPageDialogFragment fragment;

    @Override
    public void onCreate(BeanContext beanContext, SkipPlanningPageDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public NextButtonHandler getNextButtonHandler() {
        // If the host activity does not implement IStarterWizardActivity, the cast throws
        // ClassCastException. If the fragment is detached, getActivity returns null and the call
        // throws NullPointerException.
        return ((IStarterWizardActivity) fragment.getActivity()).getNextButtonHandler();
    }
}
