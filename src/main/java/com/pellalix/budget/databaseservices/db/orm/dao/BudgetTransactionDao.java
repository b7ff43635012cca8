/*
 * Persists BudgetTransaction rows and keeps related Account data in step. A save writes the
 * transaction through the base class, then copies balance snapshots from accountBefore and
 * accountAfter into existing Account rows, then calls DaoHelper.refreshAccountAmounts. Deletions
 * and service-flag changes also end with that refresh. allowSaveFromLoad refuses a loaded
 * transaction while any row in its group is marked for sending, and otherwise defers to the base
 * rule.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.api.Values;
import com.pellalix.budget.databaseservices.db.orm.AsyncAttrs;
import com.pellalix.budget.databaseservices.db.orm.AsyncEntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.helper.DaoHelper;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class BudgetTransactionDao extends AsyncEntityDao<BudgetTransaction, ID> {

	/**
	 * Kept for the direct Account updates and the group query, which work on raw tables rather
	 * than through the entity mapping.
	 */
	private final Database db;
	private final DaoHelper daoHelper;

	public BudgetTransactionDao(Database db, DaoHelper daoHelper) {
		super(db);

		this.db = db;
		this.daoHelper = daoHelper;
	}

	@Override
	protected BudgetTransaction createInstance() {
		return new BudgetTransaction();
	}

	@Override
	protected ID extractKey(BudgetTransaction e) {
		return e.id;
	}

	@Override
	protected void primaryKeyToValues(ID primaryKey, EntityKeys values) {
		values.put("Id", primaryKey);
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[]{"Id"};
	}

	@Override
	protected ID readKey(QueryResult r) throws DatabaseException {
		return r.nextId();
	}

	@Override
	protected String[] getColumns() {
		// readEntity reads these 22 columns by position. PerformDateComparable is written in
		// dataToValues but not listed here, so it is never read back into the entity.
		return new String[]{"Id", "PerformerId", "TransactionKindId", "PerformDate", "BudgetId", "BudgetItemId", "Description", "AccountId", "AccountCurrencyId", "BalanceChangeAmount", "ServerBalanceChange", "ResultBalance", "ServerAccountId", "ServerStatusId", "TransactionValue", "ValueCurrencyId", "VersionTime", "CreationTime", "StatusId", "GroupId", "GroupType", "GroupCount"};
	}

	@Override
	protected void readEntity(BudgetTransaction e, QueryResult r) throws DatabaseException {
		e.id = r.nextId();
		e.performerId = r.nextId();
		e.transactionKindId = r.nextInt();
		e.performDate = r.nextDateTime();
		e.budgetId = r.nextId();
		e.budgetItemId = r.nextId();
		e.description = r.nextString();
		e.accountId = r.nextId();
		e.accountCurrencyId = r.nextInt();
		e.balanceChangeAmount = r.nextDecimal();
		e.serverBalanceChange = r.nextDecimal();
		e.resultBalance = r.nextDecimal();
		e.serverAccountId = r.nextId();
		e.serverStatusId = r.nextInt();
		e.transactionValue = r.nextDecimal();
		// These three fields use nextIntBoxed rather than nextInt, and dataToValues writes them
		// with put rather than putNotNull.
		e.valueCurrencyId = r.nextIntBoxed();
		e.versionTime = r.nextDateTime();
		e.creationTime = r.nextDateTime();
		e.statusId = r.nextInt();
		e.groupId = r.nextId();
		e.groupType = r.nextIntBoxed();
		e.groupCount = r.nextIntBoxed();
	}

	@Override
	protected void dataToValues(BudgetTransaction e, EntityData values) {

		values.putNotNull("PerformerId", e.performerId);
		values.putNotNull("TransactionKindId", e.transactionKindId);
		values.putNotNull("PerformDate", e.performDate);
		values.put("BudgetId", e.budgetId);
		values.put("BudgetItemId", e.budgetItemId);
		values.put("Description", e.description);
		values.putNotNull("AccountId", e.accountId);
		values.putNotNull("AccountCurrencyId", e.accountCurrencyId);
		values.putNotNull("BalanceChangeAmount", e.balanceChangeAmount);
		values.putNotNull("ServerBalanceChange", e.serverBalanceChange);
		// ResultBalance is the only column written with putIfNotNull.
		values.putIfNotNull("ResultBalance", e.resultBalance);
		values.putNotNull("ServerAccountId", e.serverAccountId);
		values.putNotNull("ServerStatusId", e.serverStatusId);
		values.put("TransactionValue", e.transactionValue);
		values.put("ValueCurrencyId", e.valueCurrencyId);
		values.putNotNull("VersionTime", e.versionTime);
		values.putNotNull("CreationTime", e.creationTime);
		values.putNotNull("StatusId", e.statusId);
		values.put("GroupId", e.groupId);
		values.put("GroupType", e.groupType);
		values.put("GroupCount", e.groupCount);
		// The value is computed from the entity on each write, so it follows performDate every
		// time the transaction is saved.
		values.put("PerformDateComparable", e.getPerformDateComparable());
	}

	@Override
	protected void mapKeyOnEntity(BudgetTransaction e, ID primaryKey) {
		e.id = primaryKey;
	}

	@Override
	protected void onSave(BudgetTransaction e) throws DatabaseException {
		// The base save runs first, then both balance writes, and the refresh runs last, after the
		// Account rows are updated.
		super.onSave(e);

		// Either snapshot may be null. A transaction that carries only accountAfter updates just
		// one Account row.
		Account accountBefore = e.accountBefore;
		if (accountBefore != null) {
			saveAccountBalance(accountBefore);
		}

		Account accountAfter = e.accountAfter;
		if (accountAfter != null) {
			saveAccountBalance(accountAfter);
		}

		daoHelper.refreshAccountAmounts();
	}

	private void saveAccountBalance(Account account) throws DatabaseException {

		// Id goes in as the key and the two balances as plain values. existsByKeys checks by that
		// key, and makeWhereEquals turns it into the WHERE clause and its arguments.
		Values accountValue = new Values();
		accountValue.putKey("Id", account.id);
		accountValue.put("ServerBalance", account.serverBalance);
		accountValue.put("Balance", account.balance);

		// A missing Account row is not inserted; its balance write is skipped without an error.
		if (db.existsByKeys("Account", accountValue)) {

			accountValue.makeWhereEquals();

			db.update("Account", accountValue, accountValue.getWhereEquals(), accountValue.getWhereArgs());
		}
	}

	@Override
	protected void setServiceValues(ID id, Boolean isNew, Boolean isNeedSend, Boolean isDeleted) throws DatabaseException {
		super.setServiceValues(id, isNew, isNeedSend, isDeleted);
		// Refreshes after every flag change made through the base, such as marking a transaction
		// new, to send or deleted.
		daoHelper.refreshAccountAmounts();
	}

	@Override
	protected void onDelete(ID id) throws DatabaseException {
		super.onDelete(id);
		// Refreshes once the base deletion has returned.
		daoHelper.refreshAccountAmounts();
	}

	@Override
	protected boolean allowSaveFromLoad(BudgetTransaction transaction) throws DatabaseException {

		// A transaction with no group skips the query and goes straight to the base rule.
		if (transaction.groupId != null) {

			// Если в группе есть транзакция, ожидающая отправки, то пропускаем сохранение

			Query q = new Query("SELECT Id FROM BudgetTransaction WHERE GroupId = :groupId");
			q.setArgument("groupId", transaction.groupId);

			// The query also returns the incoming transaction's own row if it already exists
			// locally, so a pending local edit of that same transaction blocks the save too.
			QueryResult r = db.rawQuery(q);
			try {

				while (r.moveToNext()) {

					ID id = r.nextId();

					// A row with no async attributes counts as not pending.
					AsyncAttrs<ID> attrs = getAsyncAttrsByKey(id);
					if (attrs != null && attrs.isNeedSend()) {
						// Stops at the first pending row. In a group of three where the second is
						// pending, only two rows are read, and finally still closes the result.
						return false;
					}
				}
			} finally {
				r.close();
			}
		}

		return super.allowSaveFromLoad(transaction);
	}

	@Override
	protected String getServiceTableName() {
		return "BudgetTransactionAsyncServiceTable";
	}

	@Override
	protected boolean isAsyncSendable() {
		return true;
	}

	@Override
	protected String getTableName() {
		return "BudgetTransaction";
	}
}
