/*
 * Maps the BudgetTransactionStatus lookup table, keyed by an Integer Id, to and from its entity on
 * the plain EntityDao, with no asynchronous settings. readEntity follows getColumns position by
 * position, and dataToValues writes only the three non-key columns.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionStatus;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class BudgetTransactionStatusDao extends EntityDao<BudgetTransactionStatus, Integer> {

	public BudgetTransactionStatusDao(Database db) {
		super(db);
	}

	@Override
	protected BudgetTransactionStatus createInstance() {
		return new BudgetTransactionStatus();
	}

	@Override
	protected Integer extractKey(BudgetTransactionStatus e) {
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
		// The column order here must match the read order in readEntity.
		return new String[]{"Id", "NameId", "IsChangeValue", "RowVer"};
	}

	@Override
	protected void readEntity(BudgetTransactionStatus e, QueryResult r) throws DatabaseException {
		e.id = r.nextInt();
		e.nameId = r.nextInt();
		// IsChangeValue is read as a boolean and RowVer as a long, so reordering either one breaks
		// the positional mapping.
		e.isChangeValue = r.nextBoolean();
		e.rowVer = r.nextLong();
	}

	@Override
	protected void dataToValues(BudgetTransactionStatus e, EntityData values) {

		// The key comes through primaryKeyToValues, so only the data columns appear here.
		values.putNotNull("NameId", e.nameId);
		values.putNotNull("IsChangeValue", e.isChangeValue);
		values.putNotNull("RowVer", e.rowVer);
	}

	@Override
	protected void mapKeyOnEntity(BudgetTransactionStatus e, Integer primaryKey) {
		e.id = primaryKey;
	}

	@Override
	protected String getTableName() {
		return "BudgetTransactionStatus";
	}
}
