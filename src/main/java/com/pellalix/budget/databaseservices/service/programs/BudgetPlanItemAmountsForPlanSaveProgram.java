/*
 * Save program for budget plan item amounts that always restricts its query to the budget plan id
 * passed to the constructor.
 */
package com.pellalix.budget.databaseservices.service.programs;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanItemAmount;

public class BudgetPlanItemAmountsForPlanSaveProgram extends SaveProgram<BudgetPlanItemAmount, BudgetPlanItemAmount.Key> {
	
	private final ID budgetPlanId;
	
	public BudgetPlanItemAmountsForPlanSaveProgram(ID budgetPlanId) {
		this.budgetPlanId = budgetPlanId;
	}
	
	@Override
	public Query getQuery() {
		// The id is bound to the :budgetPlanId placeholder as given; unlike the permission
		// programs, there is no null check.
		Query query = new Query("WHERE BudgetPlanId = :budgetPlanId");
		query.setArgument("budgetPlanId", budgetPlanId);
		return query;
	}
	
}
