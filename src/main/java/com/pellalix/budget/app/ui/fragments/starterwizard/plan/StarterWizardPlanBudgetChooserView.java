/*
 * Builds the wizard page that lists budgets so the user can pick the one to plan. setItems must be
 * called before createView. createView grows the list container to one TextView row per item,
 * labels each row with the budget name and tags it with the budget ID. In onClick, the skip button
 * opens the fragment's skip confirmation. Any other click reads the ID tag back and hands it to
 * the fragment, which then switches to the dates page.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.plan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.businessobjects.list.BudgetListItem;
import com.pellalix.budget.core.id.ID;

import java.util.List;

class StarterWizardPlanBudgetChooserView extends StarterWizardPlanView
        implements View.OnClickListener {

    private final StarterWizardPlanFragment fragment;
    private List<BudgetListItem> items;

    StarterWizardPlanBudgetChooserView(StarterWizardPlanFragment fragment) {
        this.fragment = fragment;
    }

    public void setItems(List<BudgetListItem> items) {
        this.items = items;
    }

    @Override
    View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view =
                layoutInflater
                        .inflate(R.layout.fragment_starter_wizard_plan_budget_chooser, viewGroup, false);

        ViewGroup budgetListContainer = view.findViewById(R.id.Fragment_StarterWizard_Plan_BudgetsChooserList);
        // expandCapacity is expected to leave at least items.size() children inflated from the
        // item layout. The loop below casts the child at each index i to TextView.
        ViewGroupUtils.expandCapacity(budgetListContainer, items.size(), R.layout.fragment_starter_wizard_plan_budget_chooser_item, true);

        for (int i = 0; i < items.size(); i++) {
            BudgetListItem item = items.get(i);
            TextView budgetItemView = (TextView) budgetListContainer.getChildAt(i);
            budgetItemView.setText(item.getName());

            budgetItemView.setOnClickListener(this);
            // The ID is stored under a dedicated tag key so onClick can recover which budget a row
            // stands for.
            budgetItemView.setTag(R.id.Tag_BudgetId, item.getId());
        }

        view.findViewById(R.id.Fragment_StarterWizard_Plan_Btn_SkipPlanning).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Fragment_StarterWizard_Plan_Btn_SkipPlanning) {
            getAnalyticsAgent().viewClicked("Skip planning");
            fragment.skipPlanning();
            return;
        }

        // Any click other than skip is treated as a budget row. The null check ignores a view that
        // carries no ID tag.
        getAnalyticsAgent().viewClicked("Budget selected");
        ID budgetId = (ID) v.getTag(R.id.Tag_BudgetId);
        if (budgetId != null) {
            fragment.setBudgetId(budgetId);
        }
    }
}
