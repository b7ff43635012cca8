/*
 * Maps AccountPermission rows, identified by user, account and permission type together, for the
 * async entity DAO base. readKey and readEntity consume columns in the order UserId, AccountId,
 * PermissionTypeId, which matches getKeyColumns and the first three entries of getColumns.
 * mapKeyOnEntity copies the same three parts back onto an entity. Only IsEnabled and VersionTime
 * are written as data, and AccountDao removes these rows by AccountId when an account is deleted.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.AsyncEntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.AccountPermission;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class AccountPermissionDao extends AsyncEntityDao<AccountPermission, AccountPermission.Key> {

	public AccountPermissionDao(Database db) {
		super(db);
	}

	@Override
	protected AccountPermission createInstance() {
		return new AccountPermission();
	}

	@Override
	protected AccountPermission.Key extractKey(AccountPermission entity) {
		return entity.getKey();
	}

	@Override
	protected void primaryKeyToValues(AccountPermission.Key key, EntityKeys values) {
		values.put("UserId", key.userId);
		values.put("AccountId", key.accountId);
		values.put("PermissionTypeId", key.permissionTypeId);
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] {
				"UserId",
				"AccountId",
				"PermissionTypeId"
		};
	}

	/**
	 * Builds the key from three sequential reads. Both ids come from nextId, so only their
	 * position tells user from account; swapping the two calls would silently swap them.
	 */
	@Override
	protected AccountPermission.Key readKey(QueryResult reader) throws DatabaseException {
		return new AccountPermission.Key(
				reader.nextId(),
				reader.nextId(),
				reader.nextInt());
	}

	@Override
	protected String[] getColumns() {
		return new String[] {
				"UserId",
				"AccountId",
				"PermissionTypeId",
				"IsEnabled",
				"VersionTime"
		};
	}

	@Override
	protected void readEntity(AccountPermission dst, QueryResult reader) throws DatabaseException {
		dst.userId = reader.nextId();
		dst.accountId = reader.nextId();
		dst.permissionTypeId = reader.nextInt();
		dst.isEnabled = reader.nextBoolean();
		dst.versionTime = reader.nextDateTime();
	}

	/**
	 * The three key columns are left out here, because primaryKeyToValues supplies them.
	 */
	@Override
	protected void dataToValues(AccountPermission src, EntityData values) {
		values.putNotNull("IsEnabled", src.isEnabled);
		values.putNotNull("VersionTime", src.versionTime);
	}

	/**
	 * Puts a key onto an entity by copying each of the three key parts into its matching field.
	 */
	@Override
	protected void mapKeyOnEntity(AccountPermission dst, AccountPermission.Key key) {
		dst.userId = key.userId;
		dst.accountId = key.accountId;
		dst.permissionTypeId = key.permissionTypeId;
	}

	protected String getServiceTableName() {
		return "AccountPermissionAsyncServiceTable";
	}

	protected String getTableName() {
		return "AccountPermission";
	}

	@Override
	protected boolean isAsyncSendable() {
		return true;
	}
}
