/*
 * Page shown when there are no budgets to plan. It only inflates an explanatory layout with no
 * listeners attached, and the fragment enables the Next button while it is active.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.plan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;

class StarterWizardPlanCollaborateSkipView extends StarterWizardPlanView {

    private final StarterWizardPlanFragment fragment;

    StarterWizardPlanCollaborateSkipView(StarterWizardPlanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater
                .inflate(R.layout.fragment_starter_wizard_plan_collaborate, viewGroup, false);
    }
}
