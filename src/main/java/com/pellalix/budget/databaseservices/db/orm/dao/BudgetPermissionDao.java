/*
 * Maps BudgetPermission rows, identified by user, budget and permission type together, for the
 * async entity DAO base. The key is read and written in the order UserId, BudgetId,
 * PermissionTypeId, which matches getKeyColumns and the first three entries of getColumns. Only
 * IsEnabled and VersionTime are carried as data. BudgetDao clears these rows by BudgetId when a
 * budget is deleted.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.AsyncEntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPermission;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class BudgetPermissionDao extends AsyncEntityDao<BudgetPermission, BudgetPermission.Key> {

	public BudgetPermissionDao(Database db) {
		super(db);
	}

	@Override
	protected BudgetPermission createInstance() {
		return new BudgetPermission();
	}

	@Override
	protected BudgetPermission.Key extractKey(BudgetPermission entity) {
		return entity.getKey();
	}

	@Override
	protected void primaryKeyToValues(BudgetPermission.Key key, EntityKeys values) {
		values.put("UserId", key.userId);
		values.put("BudgetId", key.budgetId);
		values.put("PermissionTypeId", key.permissionTypeId);
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] {
				"UserId",
				"BudgetId",
				"PermissionTypeId"
		};
	}

	/**
	 * Both ids are read with nextId, so only their position tells user from budget; this order
	 * must follow getKeyColumns.
	 */
	@Override
	protected BudgetPermission.Key readKey(QueryResult reader) throws DatabaseException {
		return new BudgetPermission.Key(
				reader.nextId(),
				reader.nextId(),
				reader.nextInt());
	}

	@Override
	protected String[] getColumns() {
		return new String[] {
				"UserId",
				"BudgetId",
				"PermissionTypeId",
				"IsEnabled",
				"VersionTime"
		};
	}

	/**
	 * Reads the three key columns first and then the two data columns, in the same order as
	 * getColumns.
	 */
	@Override
	protected void readEntity(BudgetPermission dst, QueryResult reader) throws DatabaseException {
		dst.userId = reader.nextId();
		dst.budgetId = reader.nextId();
		dst.permissionTypeId = reader.nextInt();
		dst.isEnabled = reader.nextBoolean();
		dst.versionTime = reader.nextDateTime();
	}

	/**
	 * The key columns are left out here, because primaryKeyToValues supplies them.
	 */
	@Override
	protected void dataToValues(BudgetPermission src, EntityData values) {
		values.putNotNull("IsEnabled", src.isEnabled);
		values.putNotNull("VersionTime", src.versionTime);
	}

	/**
	 * Copies the three key parts onto the entity, field by field.
	 */
	@Override
	protected void mapKeyOnEntity(BudgetPermission dst, BudgetPermission.Key key) {
		dst.userId = key.userId;
		dst.budgetId = key.budgetId;
		dst.permissionTypeId = key.permissionTypeId;
	}

	protected String getServiceTableName() {
		return "BudgetPermissionAsyncServiceTable";
	}

	protected String getTableName() {
		return "BudgetPermission";
	}

	@Override
	protected boolean isAsyncSendable() {
		return true;
	}
}
