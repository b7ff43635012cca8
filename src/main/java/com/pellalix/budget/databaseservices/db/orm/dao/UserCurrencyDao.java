/*
 * Maps rows of the UserCurrency table to UserCurrency objects through AsyncEntityDao, keyed by the
 * integer CurrencyId instead of an Id column. Each row holds an enabled flag, a sort order and a
 * version time. The service table is UserCurrencyAsyncServiceTable, and isAsyncSendable reports
 * true. readEntity reads the four columns in getColumns order, and dataToValues writes the three
 * non-key columns.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.AsyncEntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.helper.DaoHelper;
import com.pellalix.budget.databaseservices.db.orm.tables.UserCurrency;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class UserCurrencyDao extends AsyncEntityDao<UserCurrency,Integer> {

	private final DaoHelper daoHelper;

	public UserCurrencyDao(Database database,DaoHelper daoHelper) {
		super(database);
		this.daoHelper = daoHelper;
	}

	@Override
	protected UserCurrency createInstance() {
		return new UserCurrency();
	}

	@Override
	protected Integer extractKey(UserCurrency entity) {
		return entity.currencyId;
	}

	@Override
	protected void primaryKeyToValues(Integer key, EntityKeys values) {
		values.put("CurrencyId", key);
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] { "CurrencyId" };
	}

	@Override
	protected Integer readKey(QueryResult result) throws DatabaseException {
		return result.nextInt();
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "CurrencyId", "IsEnabled", "SortOrder", "VersionTime" };
	}

	@Override
	protected void readEntity(UserCurrency entity, QueryResult result) throws DatabaseException {
		entity.currencyId = result.nextInt();
		entity.isEnabled = result.nextBoolean();
		entity.sortOrder = result.nextInt();
		entity.versionTime = result.nextDateTime();
	}

	@Override
	protected void dataToValues(UserCurrency entity, EntityData values) {
		values.putNotNull("IsEnabled",entity.isEnabled);
		values.putNotNull("SortOrder",entity.sortOrder);
		values.putNotNull("VersionTime",entity.versionTime);
	}

	@Override
	protected void mapKeyOnEntity(UserCurrency entity, Integer key) {
		entity.currencyId = key;
	}

	@Override
	protected String getServiceTableName() {
		return "UserCurrencyAsyncServiceTable";
	}

	@Override
	protected String getTableName() {
		return "UserCurrency";
	}

	@Override
	protected boolean isAsyncSendable() {
		return true;
	}
}
