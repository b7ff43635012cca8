/*
 * Save program for budget plans keyed by ID that restricts its query to plans whose BudgetId
 * matches the id given to the constructor.
 */
package com.pellalix.budget.databaseservices.service.programs;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;

public class SaveBudgetPlansForBudgetProgram extends SaveProgram<BudgetPlan, ID> {
	
	private final ID budgetId;
	
	public SaveBudgetPlansForBudgetProgram(ID budgetId) {
		this.budgetId = budgetId;
	}
	
	@Override
	public Query getQuery() {
		Query query = new Query("WHERE BudgetId = :budgetId");
		query.setArgument("budgetId", budgetId);
		return query;
	}
	
}
