/*
 * Save program for Budget rows keyed by ID; getQuery returns null, so it adds no filtering clause
 * of its own.
 */
package com.pellalix.budget.databaseservices.service.programs;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.Budget;

public class BudgetsSaveProgram extends SaveProgram<Budget, ID> {
	
	public BudgetsSaveProgram() {
	}
	
	@Override
	public Query getQuery() {
		return null;
	}
	
}
