/*
 * Controller for the shared budget items list that sends a chosen item ID to the host activity and
 * turns off rearranging.
 */
package com.pellalix.budget.app.ui.fragments.choser;

import com.pellalix.budget.app.ui.fragments.budgets.items.BudgetItemsListFragmentControllerBaseImpl;
import com.pellalix.budget.core.id.ID;

public class BudgetItemsListFragmentChooserController extends BudgetItemsListFragmentControllerBaseImpl {

	@Override
	public void onItemChosen(ID budgetItemId) {
		// The hosting activity must implement BudgetItemChooserCallback, or this cast fails.
		BudgetItemChooserCallback parentActivity = (BudgetItemChooserCallback) fragment.getAppActivity();
		parentActivity.callBackBudgetItemChosen(budgetItemId);
	}

	@Override
	public boolean isRearrangeEnabled() {
		return false;
	}
}
