/*
 * Maps BudgetPlanItemAmount rows, keyed by budget item, plan and currency, to and from the entity
 * for the asynchronous base DAO. Key columns go through primaryKeyToValues and readKey, and the
 * three data columns through dataToValues and readEntity. Both use positional reads in getColumns
 * order.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.AsyncEntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanItemAmount;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class BudgetPlanItemAmountDao extends AsyncEntityDao<BudgetPlanItemAmount, BudgetPlanItemAmount.Key> {

	public BudgetPlanItemAmountDao(Database db) {
		super(db);
	}

	@Override
	protected BudgetPlanItemAmount createInstance() {
		return new BudgetPlanItemAmount();
	}

	@Override
	protected BudgetPlanItemAmount.Key extractKey(BudgetPlanItemAmount e) {
		return e.getKey();
	}

	@Override
	protected void primaryKeyToValues(BudgetPlanItemAmount.Key primaryKey, EntityKeys values) {
		values.put("BudgetItemId", primaryKey.budgetItemId);
		values.put("BudgetPlanId", primaryKey.budgetPlanId);
		values.put("CurrencyId", primaryKey.currencyId);
	}

	@Override
	protected String[] getKeyColumns() {
		// BudgetItemId comes first here, while BudgetPlanAmount leads with BudgetPlanId. readKey
		// follows this order.
		return new String[]{"BudgetItemId", "BudgetPlanId", "CurrencyId"};
	}

	@Override
	protected BudgetPlanItemAmount.Key readKey(QueryResult r) throws DatabaseException {
		// The first two reads are IDs (item, then plan) and currency is an int, matching the Key
		// constructor's argument order.
		return new BudgetPlanItemAmount.Key(r.nextId(), r.nextId(), r.nextInt());
	}

	@Override
	protected String[] getColumns() {
		// Six columns, with no ReserveAmount as the plan-level amounts have. readEntity reads
		// exactly these, in order.
		return new String[]{"BudgetItemId", "BudgetPlanId", "CurrencyId", "Amount", "VersionTime", "IsActual"};
	}

	@Override
	protected void readEntity(BudgetPlanItemAmount e, QueryResult r) throws DatabaseException {
		e.budgetItemId = r.nextId();
		e.budgetPlanId = r.nextId();
		e.currencyId = r.nextInt();
		e.amount = r.nextDecimal();
		e.versionTime = r.nextDateTime();
		e.isActual = r.nextBoolean();
	}

	@Override
	protected void dataToValues(BudgetPlanItemAmount e, EntityData values) {

		// Only the non-key columns are written, and each uses putNotNull.
		values.putNotNull("Amount", e.amount);
		values.putNotNull("VersionTime", e.versionTime);
		values.putNotNull("IsActual", e.isActual);
	}

	@Override
	protected void mapKeyOnEntity(BudgetPlanItemAmount e, BudgetPlanItemAmount.Key primaryKey) {
		e.budgetItemId = primaryKey.budgetItemId;
		e.budgetPlanId = primaryKey.budgetPlanId;
		e.currencyId = primaryKey.currencyId;
	}

	@Override
	protected String getServiceTableName() {
		return "BudgetPlanItemAmountAsyncServiceTable";
	}

	@Override
	protected boolean isAsyncSendable() {
		return true;
	}

	@Override
	protected String getTableName() {
		return "BudgetPlanItemAmount";
	}
}
