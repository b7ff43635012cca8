/*
 * Save program for Account rows keyed by ID; getQuery returns null, so it adds no row filter of
 * its own.
 */
package com.pellalix.budget.databaseservices.service.programs;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;

public class AccountsSaveProgram extends SaveProgram<Account, ID> {
	
	public AccountsSaveProgram() {
	}
	
	@Override
	public Query getQuery() {
		return null;
	}
	
}
