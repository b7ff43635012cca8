/*
 * Maps rows of the BudgetType table to BudgetType objects by supplying the table-specific hooks
 * that EntityDao calls: table name, column lists, a single integer Id key, and the field-by-field
 * read and write. readEntity consumes result values in exactly the order getColumns lists them, so
 * the two must be edited together.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetType;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class BudgetTypeDao extends EntityDao<BudgetType,Integer> {

	public BudgetTypeDao(Database database) {
		super(database);
	}

	@Override
	protected BudgetType createInstance() {
		return new BudgetType();
	}

	@Override
	protected Integer extractKey(BudgetType entity) {
		return entity.id;
	}

	@Override
	protected void primaryKeyToValues(Integer key, EntityKeys values) {
		values.put("Id", key);
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] { "Id" };
	}

	@Override
	protected Integer readKey(QueryResult result) throws DatabaseException {
		return result.nextInt();
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "Id", "NameId", "RowVer", "SortOrder" };
	}

	@Override
	protected void readEntity(BudgetType entity, QueryResult result) throws DatabaseException {
		entity.id = result.nextInt();
		entity.nameId = result.nextInt();
		entity.rowVer = result.nextLong();
		entity.sortOrder = result.nextInt();
	}

	@Override
	protected void dataToValues(BudgetType entity, EntityData values) {
		values.putNotNull("NameId",entity.nameId);
		values.putNotNull("RowVer",entity.rowVer);
		values.putNotNull("SortOrder",entity.sortOrder);
	}

	@Override
	protected void mapKeyOnEntity(BudgetType entity, Integer key) {
		entity.id = key;
	}

	@Override
	protected String getTableName() {
		return "BudgetType";
	}
}
