/*
 * Maps rows of the UserAccount table to UserAccount objects, keyed by an ID value, through
 * AsyncEntityDao rather than the plain EntityDao. Besides the column hooks, it names
 * UserAccountAsyncServiceTable as its service table and reports itself as async sendable.
 * readEntity reads the six columns in getColumns order. dataToValues also writes a FullNameLower
 * column that getColumns does not list, so that column is stored but never read back into the
 * entity.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.AsyncEntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class UserAccountDao extends AsyncEntityDao<UserAccount,ID> {

	public UserAccountDao(Database database) {
		super(database);
	}

	@Override
	protected UserAccount createInstance() {
		return new UserAccount();
	}

	@Override
	protected ID extractKey(UserAccount entity) {
		return entity.id;
	}

	@Override
	protected void primaryKeyToValues(ID key, EntityKeys values) {
		values.put("Id", key);
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] { "Id" };
	}

	@Override
	protected ID readKey(QueryResult result) throws DatabaseException {
		// The key column holds an ID, so it is read with nextId rather than nextInt.
		return result.nextId();
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "Id", "FirstName", "LastName", "Alias", "Status", "VersionTime" };
	}

	@Override
	protected void readEntity(UserAccount entity, QueryResult result) throws DatabaseException {
		entity.id = result.nextId();
		entity.firstName = result.nextString();
		entity.lastName = result.nextString();
		entity.alias = result.nextString();
		entity.status = result.nextIntBoxed();
		entity.versionTime = result.nextDateTime();
	}

	@Override
	protected void dataToValues(UserAccount entity, EntityData values) {
		values.put("FirstName",entity.firstName);
		values.put("LastName",entity.lastName);
		values.put("Alias",entity.alias);
		values.put("Status",entity.status);
		// FullNameLower is computed from the entity at write time, so every save recomputes it
		// from the current name fields.
		values.put("FullNameLower",entity.getFullNameLower());
		// Only VersionTime goes through putNotNull; the name fields, Alias and Status use put.
		values.putNotNull("VersionTime",entity.versionTime);
	}

	@Override
	protected void mapKeyOnEntity(UserAccount entity, ID key) {
		entity.id = key;
	}

	@Override
	protected String getServiceTableName() {
		return "UserAccountAsyncServiceTable";
	}

	@Override
	protected String getTableName() {
		return "UserAccount";
	}

	@Override
	protected boolean isAsyncSendable() {
		return true;
	}
}
