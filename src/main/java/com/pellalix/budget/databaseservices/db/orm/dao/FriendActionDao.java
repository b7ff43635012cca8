/*
 * Maps rows of the FriendAction table to FriendAction objects through the EntityDao hooks, keyed
 * by a single integer Id. Besides the name reference, row version and sort order, each action has
 * an InitialStatus value. readEntity reads in the getColumns order, and dataToValues writes every
 * column except the key, which primaryKeyToValues supplies.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.FriendAction;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class FriendActionDao extends EntityDao<FriendAction,Integer> {

	public FriendActionDao(Database database) {
		super(database);
	}

	@Override
	protected FriendAction createInstance() {
		return new FriendAction();
	}

	@Override
	protected Integer extractKey(FriendAction entity) {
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
		return new String[] { "Id", "InitialStatus", "NameId", "RowVer", "SortOrder" };
	}

	@Override
	protected void readEntity(FriendAction entity, QueryResult result) throws DatabaseException {
		entity.id = result.nextInt();
		// InitialStatus uses nextIntBoxed, unlike the primitive nextInt reads of the other integer
		// columns.
		entity.initialStatus = result.nextIntBoxed();
		entity.nameId = result.nextInt();
		entity.rowVer = result.nextLong();
		entity.sortOrder = result.nextInt();
	}

	@Override
	protected void dataToValues(FriendAction entity, EntityData values) {
		values.put("InitialStatus",entity.initialStatus);
		values.putNotNull("NameId",entity.nameId);
		values.putNotNull("RowVer",entity.rowVer);
		values.putNotNull("SortOrder",entity.sortOrder);
	}

	@Override
	protected void mapKeyOnEntity(FriendAction entity, Integer key) {
		entity.id = key;
	}

	@Override
	protected String getTableName() {
		return "FriendAction";
	}
}
