/*
 * Carries the id of the budget plan whose amounts are to be loaded.
 */
package com.pellalix.budget.app.ui.fragments.planning.view;

import com.pellalix.budget.core.id.ID;

public class BudgetPlanAmountsRequest {
    ID budgetPlanId;
}
