/*
 * Maps BudgetPermissionType rows keyed by an integer Id through the plain EntityDao base, without
 * an async service table or async sending. Its columns Id, NameId, RowVer and SortOrder are read
 * in that order, RowVer as a long and the others as ints. Every non-key column is written through
 * putNotNull.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPermissionType;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class BudgetPermissionTypeDao extends EntityDao<BudgetPermissionType, Integer> {

	public BudgetPermissionTypeDao(Database db) {
		super(db);
	}

	@Override
	protected BudgetPermissionType createInstance() {
		return new BudgetPermissionType();
	}

	@Override
	protected Integer extractKey(BudgetPermissionType entity) {
		return entity.id;
	}

	@Override
	protected void primaryKeyToValues(Integer key, EntityKeys values) {
		values.put("Id", key);
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] {
				"Id"
		};
	}

	/**
	 * The key is read as a plain int and boxed into the Integer key type.
	 */
	@Override
	protected Integer readKey(QueryResult reader) throws DatabaseException {
		return reader.nextInt();
	}

	@Override
	protected String[] getColumns() {
		return new String[] {
				"Id",
				"NameId",
				"RowVer",
				"SortOrder"
		};
	}

	/**
	 * Reads are sequential, so this order has to match getColumns exactly.
	 */
	@Override
	protected void readEntity(BudgetPermissionType dst, QueryResult reader) throws DatabaseException {
		dst.id = reader.nextInt();
		dst.nameId = reader.nextInt();
		dst.rowVer = reader.nextLong();
		dst.sortOrder = reader.nextInt();
	}

	/**
	 * Id is absent because the integer key is supplied through primaryKeyToValues.
	 */
	@Override
	protected void dataToValues(BudgetPermissionType src, EntityData values) {
		values.putNotNull("NameId", src.nameId);
		values.putNotNull("RowVer", src.rowVer);
		values.putNotNull("SortOrder", src.sortOrder);
	}

	@Override
	protected void mapKeyOnEntity(BudgetPermissionType dst, Integer key) {
		dst.id = key;
	}

	protected String getTableName() {
		return "BudgetPermissionType";
	}

}
