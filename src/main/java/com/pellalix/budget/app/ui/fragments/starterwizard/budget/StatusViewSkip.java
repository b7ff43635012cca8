/*
 * Panel shown when budgets already exist at the start: it lists up to three names plus an
 * ellipsis. Its More options button switches the fragment to the selector with a fade.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.budget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;

class StatusViewSkip extends BudgetWizardStatusView implements View.OnClickListener {
    private View root;

    StatusViewSkip(StarterWizardBudgetFragment fragment) {
        super(fragment);
    }

    @Override
    View createView(LayoutInflater inflater, ViewGroup parent) {
        root = inflater.inflate(R.layout.fragment_starter_wizard_budget_skip, parent, false);

        root.findViewById(R.id.Fragment_BudgetWizard_Budget_Btn_MoreOptions).setOnClickListener(this);

        return root;
    }

    @Override
    ViewGroup getBudgetsContainer() {
        // Only valid after createView has set root.
        return (ViewGroup) root.findViewById(R.id.Fragment_BudgetWizard_Budget_ListBudgets);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Fragment_BudgetWizard_Budget_Btn_MoreOptions) {
            // The click is logged before the fragment replaces this panel with the selector.
            getAnalyticsAgent().viewClicked("More options");
            fragment.showSelectorForce();
        }
    }
}
