/*
 * Maps the BudgetTransactionKind lookup table, keyed by an Integer Id, to and from its entity. It
 * extends the plain EntityDao, so it has no service table and no asynchronous send setting. Rows
 * are read by position in getColumns order, and only the non-key columns are written back.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionKind;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class BudgetTransactionKindDao extends EntityDao<BudgetTransactionKind, Integer> {

	public BudgetTransactionKindDao(Database db) {
		super(db);
	}

	@Override
	protected BudgetTransactionKind createInstance() {
		return new BudgetTransactionKind();
	}

	@Override
	protected Integer extractKey(BudgetTransactionKind e) {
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
		// readEntity reads columns in this order, so the two lists must stay aligned.
		return new String[]{"Id", "TypeId", "NameId", "RowVer", "SortOrder"};
	}

	@Override
	protected void readEntity(BudgetTransactionKind e, QueryResult r) throws DatabaseException {
		e.id = r.nextInt();
		e.typeId = r.nextInt();
		e.nameId = r.nextInt();
		// RowVer is the only column read as a long; the others are ints.
		e.rowVer = r.nextLong();
		e.sortOrder = r.nextInt();
	}

	@Override
	protected void dataToValues(BudgetTransactionKind e, EntityData values) {

		// Id is left out because primaryKeyToValues supplies it. All four data columns use
		// putNotNull.
		values.putNotNull("TypeId", e.typeId);
		values.putNotNull("NameId", e.nameId);
		values.putNotNull("RowVer", e.rowVer);
		values.putNotNull("SortOrder", e.sortOrder);
	}

	@Override
	protected void mapKeyOnEntity(BudgetTransactionKind e, Integer primaryKey) {
		e.id = primaryKey;
	}

	@Override
	protected String getTableName() {
		return "BudgetTransactionKind";
	}
}
