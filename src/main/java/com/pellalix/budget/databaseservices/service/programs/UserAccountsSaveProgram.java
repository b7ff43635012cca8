/*
 * Save program for user account rows whose query excludes the row whose Id equals myUserId.
 */
package com.pellalix.budget.databaseservices.service.programs;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;

public class UserAccountsSaveProgram extends SaveProgram<UserAccount, ID> {
	
	/**
	 * This field is public and left unset by the constructor; assign it before calling getQuery,
	 * which binds it to :myId.
	 */
	public ID myUserId;
	
	public UserAccountsSaveProgram() {
	}
	
	@Override
	public Query getQuery() {
		return new Query("WHERE NOT Id = :myId").setArgument("myId", myUserId);
	}
}
