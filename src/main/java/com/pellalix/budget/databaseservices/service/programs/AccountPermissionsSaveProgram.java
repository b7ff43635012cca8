/*
 * Save program for account permission rows that narrows its query to a single account when built
 * with an account id.
 */
package com.pellalix.budget.databaseservices.service.programs;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.AccountPermission;

public class AccountPermissionsSaveProgram extends SaveProgram<AccountPermission, AccountPermission.Key> {
	private final ID accountId;
	
	public AccountPermissionsSaveProgram() {
		this.accountId = null;
	}
	
	public AccountPermissionsSaveProgram(ID accountId) {
		this.accountId = accountId;
	}
	
	@Override
	public Query getQuery() {
		// The no-argument constructor leaves accountId null, so this returns null instead of a
		// filter.
		if (accountId == null) {
			return null;
		}
		
		Query query = new Query("WHERE AccountId = :accountId");
		query.setArgument("accountId", accountId);
		return query;
	}
}
