/*
 * Limits a SaveProgram over budget items to a single budget: its query selects only the rows whose
 * BudgetId equals the id given to the constructor.
 */
package com.pellalix.budget.databaseservices.impl.data;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;

public class BudgetItemsForBudgetSaveProgram extends SaveProgram<BudgetItem, ID> {

	private final ID budgetId;

	public BudgetItemsForBudgetSaveProgram(ID budgetId) {
		this.budgetId = budgetId;
	}

	@Override
	public Query getQuery() {
		Query query = new Query("WHERE BudgetId = :budgetId");
		query.setArgument("budgetId", budgetId);
		return query;
	}

}
