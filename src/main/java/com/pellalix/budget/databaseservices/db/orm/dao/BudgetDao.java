/*
 * Maps Budget rows keyed by a single ID for the async entity DAO base, with getColumns and
 * readEntity kept in the same nine-column order. Deleting a budget cascades through the shared
 * DaoHelper: its permissions, items and plans are removed by BudgetId. Transactions left with
 * neither an existing budget nor an existing account are then purged. Unlike the account DAO,
 * saving a budget triggers no extra work here.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.AsyncEntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.helper.DaoHelper;
import com.pellalix.budget.databaseservices.db.orm.tables.Budget;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class BudgetDao extends AsyncEntityDao<Budget, ID> {

	private final DaoHelper daoHelper;

	public BudgetDao(Database db, DaoHelper daoHelper) {
		super(db);
		this.daoHelper = daoHelper;
	}

	@Override
	protected Budget createInstance() {
		return new Budget();
	}

	@Override
	protected ID extractKey(Budget entity) {
		return entity.id;
	}

	@Override
	protected void primaryKeyToValues(ID key, EntityKeys values) {
		values.put("Id", key);
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] {
				"Id"
		};
	}

	@Override
	protected ID readKey(QueryResult reader) throws DatabaseException {
		return reader.nextId();
	}

	@Override
	protected String[] getColumns() {
		return new String[] {
				"Id",
				"TypeId",
				"OwnerId",
				"Name",
				"Description",
				"IsActual",
				"VersionTime",
				"IsTrialAvailable",
				"AccessExpirationTime"
		};
	}

	/**
	 * Each next call consumes one column, so this order must mirror getColumns. dataToValues
	 * writes the same fields in a different order, which works because those values are put by
	 * column name.
	 */
	@Override
	protected void readEntity(Budget dst, QueryResult reader) throws DatabaseException {
		dst.id = reader.nextId();
		dst.typeId = reader.nextInt();
		dst.ownerId = reader.nextId();
		dst.name = reader.nextString();
		dst.description = reader.nextString();
		dst.isActual = reader.nextBoolean();
		dst.versionTime = reader.nextDateTime();
		dst.isTrialAvailable = reader.nextBoolean();
		dst.accessExpirationTime = reader.nextDateTime();
	}

	/**
	 * Description and AccessExpirationTime use put rather than putNotNull; the key column Id is
	 * left to primaryKeyToValues.
	 */
	@Override
	protected void dataToValues(Budget src, EntityData values) {
		values.putNotNull("OwnerId", src.ownerId);
		values.putNotNull("TypeId", src.typeId);
		values.putNotNull("Name", src.name);
		values.put("Description", src.description);
		values.putNotNull("IsActual", src.isActual);
		values.putNotNull("VersionTime", src.versionTime);
		values.putNotNull("IsTrialAvailable", src.isTrialAvailable);
		values.put("AccessExpirationTime", src.accessExpirationTime);
	}

	@Override
	protected void mapKeyOnEntity(Budget dst, ID key) {
		dst.id = key;
	}

	/**
	 * Child rows are removed first, each by BudgetId. The last statement then selects transactions
	 * by absence. A transaction of this budget is removed only when its AccountId is null or
	 * points to no Account row, and only once this Budget row is gone from Budget. For example, a
	 * transaction of this budget tied to an existing account is kept.
	 */
	@Override
	protected void onDelete(ID key) throws DatabaseException {
		super.onDelete(key);
		daoHelper.getBudgetPermissionDao().delete("BudgetId = ?", key);
		daoHelper.getBudgetItemDao().delete("BudgetId = ?", key);
		daoHelper.getBudgetPlanDao().delete("BudgetId = ?", key);
		daoHelper.getBudgetTransactionDao().delete("BudgetId NOT IN (SELECT Id FROM Budget) AND ( AccountId IS NULL OR AccountId NOT IN (SELECT Id FROM Account))");
	}

	protected String getServiceTableName() {
		return "BudgetAsyncServiceTable";
	}

	protected String getTableName() {
		return "Budget";
	}

	@Override
	protected boolean isAsyncSendable() {
		return true;
	}
}
