/*
 * Maps rows of the GlobalSettings table, a set of string-keyed Value entries, to GlobalSettings
 * objects through the EntityDao hooks. Unlike the integer-keyed DAOs beside it, both the key type
 * and readKey work with String. readEntity reads Id then Value, and dataToValues writes only
 * Value.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.GlobalSettings;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class GlobalSettingsDao extends EntityDao<GlobalSettings,String> {

	public GlobalSettingsDao(Database database) {
		super(database);
	}

	@Override
	protected GlobalSettings createInstance() {
		return new GlobalSettings();
	}

	@Override
	protected String extractKey(GlobalSettings entity) {
		return entity.id;
	}

	@Override
	protected void primaryKeyToValues(String key, EntityKeys values) {
		values.put("Id", key);
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] { "Id" };
	}

	@Override
	protected String readKey(QueryResult result) throws DatabaseException {
		return result.nextString();
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "Id", "Value" };
	}

	@Override
	protected void readEntity(GlobalSettings entity, QueryResult result) throws DatabaseException {
		entity.id = result.nextString();
		entity.value = result.nextString();
	}

	@Override
	protected void dataToValues(GlobalSettings entity, EntityData values) {
		values.put("Value",entity.value);
	}

	@Override
	protected void mapKeyOnEntity(GlobalSettings entity, String key) {
		entity.id = key;
	}

	@Override
	protected String getTableName() {
		return "GlobalSettings";
	}
}
