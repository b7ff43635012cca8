/*
 * Panel shown after a budget was created or a collaboration was started. It lists up to three
 * budget names plus an ellipsis and has a button that sends the fragment back to the selector. The
 * collaboration flag only replaces the title text.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.budget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;

class StatusViewCompleted extends BudgetWizardStatusView implements View.OnClickListener {

    /**
     * Set in createView; getBudgetsContainer reads from it, so it must not be called before
     * createView.
     */
    private View root;
    private final boolean collaboration;

    StatusViewCompleted(StarterWizardBudgetFragment fragment, boolean collaboration) {
        super(fragment);
        this.collaboration = collaboration;
    }

    @Override
    View createView(LayoutInflater inflater, ViewGroup parent) {
        root = inflater.inflate(R.layout.fragment_starter_wizard_budget_completed, parent, false);

        root.findViewById(R.id.Fragment_BudgetWizard_Budget_Btn_NeedMoreBudgets).setOnClickListener(this);
        // Without the flag, the layout's own title text stays.
        if (collaboration) {
            ((TextView) root.findViewById(R.id.Fragment_StarterWizard_Budget_BudgetSuccessTitle)).setText(R.string.Fragment_StarterWizard_Budget_SuccessfulCollaboration);
        }

        return root;
    }

    @Override
    ViewGroup getBudgetsContainer() {
        return (ViewGroup) root.findViewById(R.id.Fragment_BudgetWizard_Budget_ListBudgets);
    }

    @Override
    public void onClick(View v) {
        // The button calls back so the fragment can swap in the selector panel with a fade.
        if (v.getId() == R.id.Fragment_BudgetWizard_Budget_Btn_NeedMoreBudgets) {
            getAnalyticsAgent().viewClicked("Need more budgets");
            fragment.showSelectorForce();
        }
    }
}
