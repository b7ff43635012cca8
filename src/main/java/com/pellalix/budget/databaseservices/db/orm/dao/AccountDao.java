/*
 * Maps Account rows to Account objects for the async entity DAO base, keyed by a single ID column.
 * Reading depends on getColumns and readEntity listing the same twelve columns in the same order.
 * On writes, the key goes through primaryKeyToValues and every other column through dataToValues.
 * A save, a delete or a change to the service flags each ends by asking the shared DaoHelper to
 * refresh account amounts. A delete also removes the account's permissions and any transactions
 * left with neither a budget nor an account.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.AsyncEntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.helper.DaoHelper;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class AccountDao extends AsyncEntityDao<Account, ID> {

	/**
	 * Shared helper that supplies the related DAOs used in delete clean-up, and that performs the
	 * refresh of account amounts.
	 */
	private final DaoHelper daoHelper;

	public AccountDao(Database db, DaoHelper daoHelper) {
		super(db);
		this.daoHelper = daoHelper;
	}

	@Override
	protected Account createInstance() {
		return new Account();
	}

	@Override
	protected ID extractKey(Account entity) {
		return entity.id;
	}

	@Override
	protected void primaryKeyToValues(ID key, EntityKeys values) {
		values.put("Id", key);
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] {
				"Id"
		};
	}

	@Override
	protected ID readKey(QueryResult reader) throws DatabaseException {
		return reader.nextId();
	}

	@Override
	protected String[] getColumns() {
		return new String[] {
				"Id",
				"Name",
				"IconId",
				"OwnerId",
				"CurrencyId",
				"InitialBalance",
				"Balance",
				"ServerBalance",
				"BalanceLimit",
				"IsActive",
				"VersionTime",
				"CreationDate"
		};
	}

	/**
	 * QueryResult is consumed one column per call, so each read here must keep the position of its
	 * column in getColumns. IconId is read boxed, unlike CurrencyId, which is read as a plain int.
	 */
	@Override
	protected void readEntity(Account dst, QueryResult reader) throws DatabaseException {
		dst.id = reader.nextId();
		dst.name = reader.nextString();
		dst.iconId = reader.nextIntBoxed();
		dst.ownerId = reader.nextId();
		dst.currencyId = reader.nextInt();
		dst.initialBalance = reader.nextDecimal();
		dst.balance = reader.nextDecimal();
		dst.serverBalance = reader.nextDecimal();
		dst.balanceLimit = reader.nextDecimal();
		dst.isActive = reader.nextBoolean();
		dst.versionTime = reader.nextDateTime();
		dst.creationDate = reader.nextDateTime();
	}

	/**
	 * Id is not written here; the key reaches the values only through primaryKeyToValues.
	 */
	@Override
	protected void dataToValues(Account src, EntityData values) {
		values.putNotNull("Name", src.name);
		values.put("IconId", src.iconId);
		values.putNotNull("OwnerId", src.ownerId);
		values.putNotNull("CurrencyId", src.currencyId);
		values.put("InitialBalance", src.initialBalance);
		values.putNotNull("Balance", src.balance);
		values.putNotNull("ServerBalance", src.serverBalance);
		values.putNotNull("BalanceLimit", src.balanceLimit);
		values.putNotNull("IsActive", src.isActive);
		values.putNotNull("VersionTime", src.versionTime);
		values.putNotNull("CreationDate", src.creationDate);
	}

	@Override
	protected void mapKeyOnEntity(Account dst, ID key) {
		dst.id = key;
	}

	@Override
	protected void onSave(Account entity) throws DatabaseException {
		super.onSave(entity);
		daoHelper.refreshAccountAmounts();
	}

	/**
	 * Runs the base delete handling first, then removes the permission rows for this account. The
	 * transaction clean-up selects rows by absence: a transaction goes only when its BudgetId is
	 * not in Budget and its AccountId is null or not in Account. So a transaction of this account
	 * whose budget still exists is kept, and this account's transactions match only once its row
	 * is gone from Account.
	 */
	protected void onDelete(ID key) throws DatabaseException {
		super.onDelete(key);
		daoHelper.getAccountPermissionDao().delete("AccountId = ?", key);
		daoHelper.getBudgetTransactionDao().delete("BudgetId NOT IN (SELECT Id FROM Budget) AND ( AccountId IS NULL OR AccountId NOT IN (SELECT Id FROM Account))");
		daoHelper.refreshAccountAmounts();
	}

	/**
	 * Any change to the send, load or accept flags is followed by an amount refresh, as saves and
	 * deletes are.
	 */
	protected void setServiceValues(ID key, Boolean isNeedSend, Boolean isNeedLoad, Boolean isNeedAccept) throws DatabaseException {
		super.setServiceValues(key, isNeedSend, isNeedLoad, isNeedAccept);
		daoHelper.refreshAccountAmounts();
	}

	protected String getServiceTableName() {
		return "AccountAsyncServiceTable";
	}

	protected String getTableName() {
		return "Account";
	}

	@Override
	protected boolean isAsyncSendable() {
		return true;
	}
}
