/*
 * Save program for budget permission rows that narrows its query to a single budget when built
 * with a budget id.
 */
package com.pellalix.budget.databaseservices.service.programs;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPermission;

public class BudgetPermissionsSaveProgram extends SaveProgram<BudgetPermission, BudgetPermission.Key> {
	private final ID budgetId;
	
	public BudgetPermissionsSaveProgram() {
		this.budgetId = null;
	}
	
	public BudgetPermissionsSaveProgram(ID budgetId) {
		this.budgetId = budgetId;
	}
	
	@Override
	public Query getQuery() {
		// The no-argument constructor leaves budgetId null, so this returns null instead of a
		// filter.
		if (budgetId == null) {
			return null;
		}
		
		Query query = new Query("WHERE BudgetId = :budgetId");
		query.setArgument("budgetId", budgetId);
		return query;
	}
}
