/*
 * Maps rows of the NameTranslation table to NameTranslation objects through the EntityDao hooks,
 * keyed by the composite pair NameId and LanguageId. extractKey, readKey, primaryKeyToValues and
 * mapKeyOnEntity convert between that pair and a NameTranslation.Key. readEntity reads both key
 * columns, then Value and RowVer, in getColumns order. dataToValues writes only Value and RowVer,
 * since both key columns travel through primaryKeyToValues.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.NameTranslation;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class NameTranslationDao extends EntityDao<NameTranslation,NameTranslation.Key> {

	public NameTranslationDao(Database database) {
		super(database);
	}

	@Override
	protected NameTranslation createInstance() {
		return new NameTranslation();
	}

	@Override
	protected NameTranslation.Key extractKey(NameTranslation entity) {
		return entity.getKey();
	}

	@Override
	protected void primaryKeyToValues(NameTranslation.Key key, EntityKeys values) {
		// Both key columns must be bound, because neither one alone identifies a row.
		values.put("NameId", key.nameId);
		values.put("LanguageId", key.languageId);
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] { "NameId", "LanguageId" };
	}

	@Override
	protected NameTranslation.Key readKey(QueryResult result) throws DatabaseException {
		// Java evaluates arguments left to right, so the first nextInt is the NameId value and the
		// second the LanguageId value, matching the getKeyColumns order.
		return new NameTranslation.Key(result.nextInt(),result.nextInt());
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "NameId", "LanguageId", "Value", "RowVer" };
	}

	@Override
	protected void readEntity(NameTranslation entity, QueryResult result) throws DatabaseException {
		entity.nameId = result.nextInt();
		entity.languageId = result.nextInt();
		entity.value = result.nextString();
		entity.rowVer = result.nextLong();
	}

	@Override
	protected void dataToValues(NameTranslation entity, EntityData values) {
		values.putNotNull("Value",entity.value);
		values.putNotNull("RowVer",entity.rowVer);
	}

	@Override
	protected void mapKeyOnEntity(NameTranslation entity, NameTranslation.Key key) {
		entity.nameId = key.nameId;
		entity.languageId = key.languageId;
	}

	@Override
	protected String getTableName() {
		return "NameTranslation";
	}
}
