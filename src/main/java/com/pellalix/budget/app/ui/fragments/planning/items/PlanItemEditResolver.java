/*
 * Opens the planned-amount editor for a budget item: resolveOnClick puts the plan ID and the
 * item's key into an intent under the editor fragment's argument keys, then starts the edit
 * activity from the activity held since construction.
 */
package com.pellalix.budget.app.ui.fragments.planning.items;

import android.content.Intent;

import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.activities.planning.EditBudgetPlanItemActivity;
import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

public class PlanItemEditResolver {
    private final AppActivity appActivity;

    public PlanItemEditResolver(AppActivity appActivity) {
        this.appActivity = appActivity;
    }

    public void resolveOnClick(ID budgetPlanId, ListBudgetItem budgetItem) {
        Intent intent = new Intent(appActivity, EditBudgetPlanItemActivity.class);
        BundleUtil.put(intent, EditBudgetPlanItemFragment.KEY_BUDGET_PLAN_ID, budgetPlanId);
        // The list item's key is the value the fragment later reads as the budget item ID.
        BundleUtil.put(intent, EditBudgetPlanItemFragment.KEY_BUDGET_ITEM_ID, budgetItem.getKey());
        appActivity.startActivity(intent);
    }
}
