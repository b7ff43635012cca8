package com.pellalix.budget.app.ui.fragments.choser;

import com.pellalix.budget.core.id.ID;

/**
 * Callbacks from the budget item chooser fragment to the other (parent) activity
 *
 *
 */
public interface BudgetItemChooserCallback {

	/**
	 * Implemented by the host activity; both chooser fragments cast their activity to this to
	 * report the chosen item's ID.
	 */
	public void callBackBudgetItemChosen(ID budgetItemId);
}
