/*
 * Declares the single action a budget list reports to its host: viewing the budget with the given
 * ID.
 */
package com.pellalix.budget.app.ui.callbacks;

import com.pellalix.budget.core.id.ID;

public interface BudgetListCallback {
    void budgetListCallback_ViewBudget(ID budgetId);
}
