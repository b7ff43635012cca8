/*
 * Save program for UserCurrency rows keyed by an Integer; getQuery returns null, so it adds no
 * filtering clause.
 */
package com.pellalix.budget.databaseservices.service.programs;

import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.UserCurrency;

public class UserCurrencySaveProgram extends SaveProgram<UserCurrency, Integer> {
	
	public UserCurrencySaveProgram() {
	}
	
	@Override
	public Query getQuery() {
		return null;
	}
	
}
