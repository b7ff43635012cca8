/*
 * Maps rows of the FriendStatus table to FriendStatus objects through the EntityDao hooks, keyed
 * by a single integer Id. A row holds only the key, a name reference and a row version, with no
 * SortOrder column. readEntity reads those three values in the getColumns order, and dataToValues
 * writes the two non-key columns.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.FriendStatus;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class FriendStatusDao extends EntityDao<FriendStatus,Integer> {

	public FriendStatusDao(Database database) {
		super(database);
	}

	@Override
	protected FriendStatus createInstance() {
		return new FriendStatus();
	}

	@Override
	protected Integer extractKey(FriendStatus entity) {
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
		return new String[] { "Id", "NameId", "RowVer" };
	}

	@Override
	protected void readEntity(FriendStatus entity, QueryResult result) throws DatabaseException {
		entity.id = result.nextInt();
		entity.nameId = result.nextInt();
		entity.rowVer = result.nextLong();
	}

	@Override
	protected void dataToValues(FriendStatus entity, EntityData values) {
		values.putNotNull("NameId",entity.nameId);
		values.putNotNull("RowVer",entity.rowVer);
	}

	@Override
	protected void mapKeyOnEntity(FriendStatus entity, Integer key) {
		entity.id = key;
	}

	@Override
	protected String getTableName() {
		return "FriendStatus";
	}
}
