/*
 * Maps rows of the Name table to Name objects through the EntityDao hooks, keyed by a single
 * integer Id. A row holds nothing but the key and a row version, so readEntity reads two values
 * and dataToValues writes one. The integer Id is the value that other tables store in their NameId
 * columns.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.Name;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class NameDao extends EntityDao<Name,Integer> {

	public NameDao(Database database) {
		super(database);
	}

	@Override
	protected Name createInstance() {
		return new Name();
	}

	@Override
	protected Integer extractKey(Name entity) {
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
		return new String[] { "Id", "RowVer" };
	}

	@Override
	protected void readEntity(Name entity, QueryResult result) throws DatabaseException {
		entity.id = result.nextInt();
		entity.rowVer = result.nextLong();
	}

	@Override
	protected void dataToValues(Name entity, EntityData values) {
		values.putNotNull("RowVer",entity.rowVer);
	}

	@Override
	protected void mapKeyOnEntity(Name entity, Integer key) {
		entity.id = key;
	}

	@Override
	protected String getTableName() {
		return "Name";
	}
}
