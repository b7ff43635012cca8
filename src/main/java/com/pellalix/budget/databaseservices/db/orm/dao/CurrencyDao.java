/*
 * Maps rows of the Currency table to Currency objects through the EntityDao hooks, keyed by a
 * single integer Id. Each row has twelve columns: code, mark and short native name strings, each
 * followed by its own boolean format flag, then a name reference, fraction digits, row version,
 * sort order and a default format string. readEntity reads and dataToValues writes the same
 * columns that getColumns lists, with the key handled separately.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.Currency;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class CurrencyDao extends EntityDao<Currency,Integer> {

	public CurrencyDao(Database database) {
		super(database);
	}

	@Override
	protected Currency createInstance() {
		return new Currency();
	}

	@Override
	protected Integer extractKey(Currency entity) {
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
		return new String[] { "Id", "Code","FormatCodeAtStart","Mark","FormatMarkAtStart","ShortNativeName","FormatShortNativeNameAtStart", "NameId", "FractionDigits","RowVer","SortOrder","DefaultFormat" };
	}

	@Override
	protected void readEntity(Currency entity, QueryResult result) throws DatabaseException {
		entity.id = result.nextInt();
		entity.code = result.nextString();
		// The three format flags are read with nextBooleanBoxed, while the integer columns use
		// primitive nextInt and nextLong.
		entity.formatCodeAtStart = result.nextBooleanBoxed();
		entity.mark = result.nextString();
		entity.formatMarkAtStart = result.nextBooleanBoxed();
		entity.shortNativeName = result.nextString();
		entity.formatShortNativeNameAtStart = result.nextBooleanBoxed();
		entity.nameId = result.nextInt();
		entity.fractionDigits = result.nextInt();
		entity.rowVer = result.nextLong();
		entity.sortOrder = result.nextInt();
		entity.defaultFormat = result.nextString();
	}

	@Override
	protected void dataToValues(Currency entity, EntityData values) {
		values.putNotNull("Code",entity.code);
		values.put("FormatCodeAtStart",entity.formatCodeAtStart);
		values.put("Mark",entity.mark);
		values.put("FormatMarkAtStart",entity.formatMarkAtStart);
		values.put("ShortNativeName",entity.shortNativeName);
		values.put("FormatShortNativeNameAtStart",entity.formatShortNativeNameAtStart);
		values.putNotNull("NameId",entity.nameId);
		values.putNotNull("FractionDigits",entity.fractionDigits);
		values.putNotNull("RowVer",entity.rowVer);
		values.putNotNull("SortOrder",entity.sortOrder);
		values.put("DefaultFormat",entity.defaultFormat);
	}

	@Override
	protected void mapKeyOnEntity(Currency entity, Integer key) {
		entity.id = key;
	}

	@Override
	protected String getTableName() {
		return "Currency";
	}
}
