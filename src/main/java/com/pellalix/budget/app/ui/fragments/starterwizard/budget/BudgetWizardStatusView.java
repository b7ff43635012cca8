/*
 * Base class for the interchangeable panels shown in the budget step of the starter wizard. Each
 * subclass inflates its own layout, and this class adds shared analytics delegation and a filler
 * for the list of budget names. For each status, the fragment creates a new instance, gives it the
 * fragment's analytics agent, calls createView and then fillBudgets. That order lets
 * getBudgetsContainer look inside the view that createView just inflated.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.budget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsController;
import com.pellalix.budget.app.system.analytics.AnalyticsHandler;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.businessobjects.list.BudgetListItem;

import java.util.List;

abstract class BudgetWizardStatusView implements AnalyticsHandler {

    /**
     * Each panel has its own standalone controller, which holds the agent the fragment sets before
     * the panel's view is built.
     */
    private final AnalyticsController analyticsController = AnalyticsController.newStandaloneInstance();

    final StarterWizardBudgetFragment fragment;

    BudgetWizardStatusView(StarterWizardBudgetFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void setAnalyticsAgent(AnalyticsAgent analyticsAgent) {
        analyticsController.setAnalyticsAgent(analyticsAgent);
    }

    @Override
    public AnalyticsAgent getAnalyticsAgent() {
        return analyticsController.getAnalyticsAgent();
    }


    abstract View createView(LayoutInflater inflater, ViewGroup parent);

    /**
     * Returning null makes fillBudgets a no-op; subclasses that list budgets return a container
     * from their inflated root, so this only works after createView.
     */
    ViewGroup getBudgetsContainer() {
        return null;
    }

    void fillBudgets(List<BudgetListItem> budgets) {
        // Caps the rows at four. With 6 budgets, rows 0–2 show names and row 3 shows "..."; with
        // exactly 4, the fourth row is also "..."; with 2, only two rows are filled.
        int budgetCount = Math.min(4, budgets.size());

        ViewGroup container = getBudgetsContainer();

        if (container != null) {
            // The loop below relies on this leaving a TextView child at every index below
            // budgetCount, built from the item layout.
            ViewGroupUtils.expandCapacity(container, budgetCount, R.layout.fragment_starter_wizard_budget_item, false);

            // Up to three names are shown; a fourth row is an ellipsis
            for (int i = 0; i < budgetCount; i++) {
                TextView tvBudgetName = (TextView) container.getChildAt(i);
                if (i < 3) {
                    tvBudgetName.setText(budgets.get(i).getNameWithOwner());
                } else {
                    tvBudgetName.setText("...");
                }
            }
        }
    }


}
