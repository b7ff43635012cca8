/*
 * Panel that offers creating a new budget or collaborating on one. Each button logs the click and
 * calls back into the fragment, which starts the matching activity and handles its result. It
 * shows no budget list.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.budget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;
import com.pellalix.budget.businessobjects.list.BudgetListItem;

import java.util.List;

class StatusViewSelector extends BudgetWizardStatusView implements View.OnClickListener {


    private View root;

    StatusViewSelector(StarterWizardBudgetFragment fragment) {
        super(fragment);
    }

    @Override
    View createView(LayoutInflater inflater, ViewGroup parent) {
        root = inflater.inflate(R.layout.fragment_starter_wizard_budget_selector, parent, false);
        root.findViewById(R.id.Fragment_BudgetWizard_Budget_Btn_CreateBudget).setOnClickListener(this);
        root.findViewById(R.id.Fragment_BudgetWizard_Budget_Btn_Collaborate).setOnClickListener(this);
        return root;
    }

    /**
     * Keeps the selector free of budget rows whatever list the fragment passes in.
     */
    @Override
    void fillBudgets(List<BudgetListItem> budgets) {
        // doing nothing
    }

    @Override
    public void onClick(View v) {
        // Two separate checks on distinct ids, so at most one branch runs per click.
        if (v.getId() == R.id.Fragment_BudgetWizard_Budget_Btn_CreateBudget) {
            getAnalyticsAgent().viewClicked("Create budget");
            fragment.createNewBudget();
        }
        if (v.getId() == R.id.Fragment_BudgetWizard_Budget_Btn_Collaborate) {
            getAnalyticsAgent().viewClicked("Collaborate budget");
            // In demo mode the fragment may ignore this, but the click is still logged above.
            fragment.collaborateWithAnotherUser();
        }
    }
}
