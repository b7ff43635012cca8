/*
 * Supplies the list rows for budget plan info items. It inflates the list_item_budget_plan_content
 * layout, wraps the view in a BudgetPlanViewHolder, and hands each plan to that holder together
 * with its activated flag.
 */
package com.pellalix.budget.app.ui.fragments.planning.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.adapters.AdapterHelper;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;

public class BudgetPlanAdapterHelper extends AdapterHelper<BudgetPlanInfo,BudgetPlanViewHolder> {

    @Override
    public BudgetPlanViewHolder onCreateViewHolder(View view) {
        return new BudgetPlanViewHolder(view);
    }

    @Override
    public View inflateLayout(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false lets the inflater apply the parent's layout
        // parameters without adding the view to it.
        return layoutInflater.inflate(R.layout.list_item_budget_plan_content, viewGroup, false);
    }

    @Override
    public void fillItemView(Context context, int position, BudgetPlanViewHolder budgetPlanIdViewHolder, BudgetPlanInfo plan, boolean isItemActivated) {
        // Only the plan and the activated flag reach the holder; the context and position are not
        // passed on.
        budgetPlanIdViewHolder.fillItemView(plan, isItemActivated);
    }
}
