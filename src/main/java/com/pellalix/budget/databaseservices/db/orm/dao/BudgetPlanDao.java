/*
 * Maps BudgetPlan rows, keyed by a single ID, to and from the entity for the asynchronous base
 * DAO, and extends deletion to the plan's dependent amount tables. getColumns, readEntity and
 * dataToValues list columns in the same order so that positional reads line up. On delete, the
 * inherited handling runs first. Then BudgetPlanAmount and BudgetPlanItemAmount rows with a
 * matching BudgetPlanId are removed through DAOs obtained from the shared DaoHelper.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.AsyncEntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.helper.DaoHelper;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class BudgetPlanDao extends AsyncEntityDao<BudgetPlan, ID> {

	/**
	 * Source of the two child DAOs that onDelete uses.
	 */
	private final DaoHelper daoHelper;

	public BudgetPlanDao(Database db, DaoHelper daoHelper) {

		super(db);
		this.daoHelper = daoHelper;
	}

	@Override
	protected BudgetPlan createInstance() {
		return new BudgetPlan();
	}

	@Override
	protected ID extractKey(BudgetPlan e) {
		return e.id;
	}

	@Override
	protected void primaryKeyToValues(ID primaryKey, EntityKeys values) {
		values.put("Id", primaryKey);
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[]{"Id"};
	}

	@Override
	protected ID readKey(QueryResult r) throws DatabaseException {
		return r.nextId();
	}

	@Override
	protected String[] getColumns() {
		// StartDate and EndDate are read as local dates, and the three time columns as date-times.
		// readEntity depends on this exact order.
		return new String[]{"Id", "BudgetId", "StartDate", "EndDate", "StartTime", "EndTime", "VersionTime", "IsActual"};
	}

	@Override
	protected void readEntity(BudgetPlan e, QueryResult r) throws DatabaseException {
		e.id = r.nextId();
		e.budgetId = r.nextId();
		e.startDate = r.nextLocalDate();
		e.endDate = r.nextLocalDate();
		e.startTime = r.nextDateTime();
		e.endTime = r.nextDateTime();
		e.versionTime = r.nextDateTime();
		e.isActual = r.nextBoolean();
	}

	@Override
	protected void dataToValues(BudgetPlan e, EntityData values) {

		values.putNotNull("BudgetId", e.budgetId);
		values.putNotNull("StartDate", e.startDate);
		values.putNotNull("EndDate", e.endDate);
		values.putNotNull("StartTime", e.startTime);
		values.putNotNull("EndTime", e.endTime);
		values.putNotNull("VersionTime", e.versionTime);
		values.putNotNull("IsActual", e.isActual);
	}

	@Override
	protected void mapKeyOnEntity(BudgetPlan e, ID primaryKey) {
		e.id = primaryKey;
	}

	@Override
	protected void onDelete(ID id) throws DatabaseException {
		// Child rows are deleted only after super.onDelete returns. If either child delete throws,
		// the base deletion has already run.
		super.onDelete(id);

		// Both deletes filter on BudgetPlanId alone, so every row for this plan goes. For example,
		// a plan with amounts in two currencies loses both rows.
		daoHelper.getBudgetPlanAmountDao().delete("BudgetPlanId = ?", id);
		daoHelper.getBudgetPlanItemAmountDao().delete("BudgetPlanId = ?", id);
	}

	@Override
	protected String getServiceTableName() {
		return "BudgetPlanAsyncServiceTable";
	}

	@Override
	protected boolean isAsyncSendable() {
		return true;
	}

	@Override
	protected String getTableName() {
		return "BudgetPlan";
	}
}
