/*
 * Maps rows of the Language table to Language objects through the EntityDao hooks, keyed by a
 * single integer Id. Each row carries an ISO code, an English name, a native name and a row
 * version. readEntity reads the five columns in the order getColumns lists them, and dataToValues
 * writes the four non-key columns with putNotNull.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.Language;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class LanguageDao extends EntityDao<Language,Integer> {

	public LanguageDao(Database database) {
		super(database);
	}

	@Override
	protected Language createInstance() {
		return new Language();
	}

	@Override
	protected Integer extractKey(Language entity) {
		return entity.id;
	}

	@Override
	protected void primaryKeyToValues(Integer key, EntityKeys values) {
		values.put("Id", key);
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "Id", "IsoCode", "EnglishName", "NativeName", "RowVer" };
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] { "Id" };
	}

	@Override
	protected void readEntity(Language entity, QueryResult dbResult) throws DatabaseException {
		entity.id = dbResult.nextInt();
		entity.isoCode = dbResult.nextString();
		entity.englishName = dbResult.nextString();
		entity.nativeName = dbResult.nextString();
		entity.rowVer = dbResult.nextLong();
	}

	@Override
	protected Integer readKey(QueryResult result) throws DatabaseException {
		return result.nextInt();
	}

	@Override
	protected void dataToValues(Language entity, EntityData values) {
		values.putNotNull("IsoCode",entity.isoCode);
		values.putNotNull("EnglishName",entity.englishName);
		values.putNotNull("NativeName",entity.nativeName);
		values.putNotNull("RowVer",entity.rowVer);
	}

	@Override
	protected void mapKeyOnEntity(Language entity, Integer key) {
		entity.id = key;
	}

	@Override
	protected String getTableName() {
		return "Language";
	}
}
