/*
 * Maps rows of BudgetPlanAmount, keyed by plan, transaction type and currency together, to and
 * from the entity for the inherited asynchronous DAO. The key and the data are handled apart:
 * primaryKeyToValues and getKeyColumns cover the three key columns, and dataToValues writes only
 * the four non-key columns. Reads take result columns by position, through readKey for keys and
 * readEntity for whole rows. getServiceTableName and isAsyncSendable give the asynchronous base
 * its settings.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.AsyncEntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanAmount;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class BudgetPlanAmountDao extends AsyncEntityDao<BudgetPlanAmount, BudgetPlanAmount.Key> {

	public BudgetPlanAmountDao(Database db) {
		super(db);
	}

	@Override
	protected BudgetPlanAmount createInstance() {
		return new BudgetPlanAmount();
	}

	@Override
	protected BudgetPlanAmount.Key extractKey(BudgetPlanAmount e) {
		return e.getKey();
	}

	@Override
	protected void primaryKeyToValues(BudgetPlanAmount.Key primaryKey, EntityKeys values) {
		values.put("BudgetPlanId", primaryKey.budgetPlanId);
		values.put("TransactionTypeId", primaryKey.transactionTypeId);
		values.put("CurrencyId", primaryKey.currencyId);
	}

	@Override
	protected String[] getKeyColumns() {
		// This order must match readKey and the Key constructor: an ID, then two ints.
		return new String[]{"BudgetPlanId", "TransactionTypeId", "CurrencyId"};
	}

	@Override
	protected BudgetPlanAmount.Key readKey(QueryResult r) throws DatabaseException {
		// Columns are taken by position, so the result must start with the key columns in
		// getKeyColumns order. Swapping the two int reads would mix up transaction type and
		// currency without any error.
		return new BudgetPlanAmount.Key(r.nextId(), r.nextInt(), r.nextInt());
	}

	@Override
	protected String[] getColumns() {
		// readEntity takes one column per read in this order, so the two must change together. A
		// column added here without a matching read shifts every later field.
		return new String[]{"BudgetPlanId", "TransactionTypeId", "CurrencyId", "Amount", "ReserveAmount", "VersionTime", "IsActual"};
	}

	@Override
	protected void readEntity(BudgetPlanAmount e, QueryResult r) throws DatabaseException {
		e.budgetPlanId = r.nextId();
		e.transactionTypeId = r.nextInt();
		e.currencyId = r.nextInt();
		e.amount = r.nextDecimal();
		e.reserveAmount = r.nextDecimal();
		e.versionTime = r.nextDateTime();
		e.isActual = r.nextBoolean();
	}

	@Override
	protected void dataToValues(BudgetPlanAmount e, EntityData values) {

		// The three key columns are left out here because primaryKeyToValues supplies them.
		values.putNotNull("Amount", e.amount);
		values.putNotNull("ReserveAmount", e.reserveAmount);
		values.putNotNull("VersionTime", e.versionTime);
		values.putNotNull("IsActual", e.isActual);
	}

	@Override
	protected void mapKeyOnEntity(BudgetPlanAmount e, BudgetPlanAmount.Key primaryKey) {
		e.budgetPlanId = primaryKey.budgetPlanId;
		e.transactionTypeId = primaryKey.transactionTypeId;
		e.currencyId = primaryKey.currencyId;
	}

	@Override
	protected String getServiceTableName() {
		return "BudgetPlanAmountAsyncServiceTable";
	}

	@Override
	protected boolean isAsyncSendable() {
		return true;
	}

	@Override
	protected String getTableName() {
		return "BudgetPlanAmount";
	}
}
