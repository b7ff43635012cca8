/*
 * Maps the BudgetTransactionType lookup table, keyed by an Integer Id, to and from its entity
 * through the plain EntityDao, without a service table or asynchronous send setting. Reads follow
 * getColumns by position, and writes cover every column except Id.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class BudgetTransactionTypeDao extends EntityDao<BudgetTransactionType, Integer> {

	public BudgetTransactionTypeDao(Database db) {
		super(db);
	}

	@Override
	protected BudgetTransactionType createInstance() {
		return new BudgetTransactionType();
	}

	@Override
	protected Integer extractKey(BudgetTransactionType e) {
		return e.id;
	}

	@Override
	protected void primaryKeyToValues(Integer primaryKey, EntityKeys values) {
		values.put("Id", primaryKey);
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[]{"Id"};
	}

	@Override
	protected Integer readKey(QueryResult r) throws DatabaseException {
		return r.nextInt();
	}

	@Override
	protected String[] getColumns() {
		// readEntity consumes these five columns in this exact order.
		return new String[]{"Id", "NameId", "CanBePlanned", "RowVer", "SortOrder"};
	}

	@Override
	protected void readEntity(BudgetTransactionType e, QueryResult r) throws DatabaseException {
		e.id = r.nextInt();
		e.nameId = r.nextInt();
		// CanBePlanned is a boolean and RowVer a long, so each read must use the matching typed
		// accessor at this position.
		e.canBePlanned = r.nextBoolean();
		e.rowVer = r.nextLong();
		e.sortOrder = r.nextInt();
	}

	@Override
	protected void dataToValues(BudgetTransactionType e, EntityData values) {

		// Id is supplied by primaryKeyToValues; the four data columns are each written with
		// putNotNull.
		values.putNotNull("NameId", e.nameId);
		values.putNotNull("CanBePlanned", e.canBePlanned);
		values.putNotNull("RowVer", e.rowVer);
		values.putNotNull("SortOrder", e.sortOrder);
	}

	@Override
	protected void mapKeyOnEntity(BudgetTransactionType e, Integer primaryKey) {
		e.id = primaryKey;
	}

	@Override
	protected String getTableName() {
		return "BudgetTransactionType";
	}
}
