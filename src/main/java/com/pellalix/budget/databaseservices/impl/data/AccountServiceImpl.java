/*
 * Reads and writes accounts and account permissions in the local database through the DAOs from
 * daoHelper, the db transaction handle and the current user id from service. Every write method
 * changes entities through a DAO and then calls db.commit(); on any exception it calls
 * db.rollback() and rethrows the error wrapped in a DatabaseException. Read methods return DAO
 * results directly without committing. Sync code uses the next-entity and save-program methods to
 * load and send changes. refreshAccountAmounts rebuilds each account's Balance from its
 * ServerBalance plus the changes from unsent transactions.
 */
package com.pellalix.budget.databaseservices.impl.data;

import com.pellalix.budget.app.desktopwidget.AccountWidgetsUpdateService;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.api.Values;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.db.orm.tables.AccountPermission;
import com.pellalix.budget.databaseservices.dto.account.CustomOrderFilter;
import com.pellalix.budget.databaseservices.dto.account.SaveAccountDto;
import com.pellalix.budget.databaseservices.dto.account.SaveAccountPermissionDto;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.DataService;
import com.pellalix.budget.databaseservices.service.data.AccountService;
import com.pellalix.budget.utils.math.QueryResultSum;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

import org.joda.time.DateTime;

public class AccountServiceImpl extends DataService implements AccountService {

	public AccountServiceImpl(Data data) {
		super(data);
	}

	@Override
	public List<Account> getAllAccounts() throws DatabaseException {
		return getAllAccountsOrdered(null);
	}

	@Override
	public List<Account> getAccountsWithCustomOrderFilter(CustomOrderFilter customOrderFilter) throws DatabaseException {
		return getAllAccountsOrdered(customOrderFilter);
	}

	/**
	 * Order: active accounts first, then by how many performed transactions the current user made
	 * on the account in the last seven days, then by that user's latest performed date, and
	 * finally by Name and Id so that ties sort the same way every time. A null filter adds no
	 * restriction to the count.
	 */
	protected List<Account> getAllAccountsOrdered(CustomOrderFilter customOrderFilter) throws DatabaseException {
		Query query = new Query("ORDER BY");
		query.append(" IsActive DESC,");

		// This count subquery stays open until the clause that closes it with DESC, so the filter
		// conditions appended in between narrow only the seven-day count and not the latest-date
		// subquery.
		query.append(" (SELECT COUNT(*) FROM BudgetTransaction WHERE BudgetTransaction.AccountId = Account.Id");
		query.append(" AND PerformDate > :start AND PerformDate < :end");

		if (customOrderFilter != null) {
			if (customOrderFilter.budgetId != null) {
				query.append(" AND BudgetId = :budgetId");
				query.setArgument("budgetId", customOrderFilter.budgetId);
			}
			if (customOrderFilter.transactionTypeId != null) {
				query.append(" AND TransactionKindId IN (SELECT Id FROM BudgetTransactionKind WHERE TypeId = :transactionTypeId)");
				query.setArgument("transactionTypeId", customOrderFilter.transactionTypeId);
			}
			if (customOrderFilter.transactionKindId != null) {
				query.append(" AND TransactionKindId = :transactionKindId");
				query.setArgument("transactionKindId", customOrderFilter.transactionKindId);
			}
		}

		query.append(" AND StatusId = :statusPerformed AND PerformerId = :myUserId) DESC,");

		query.append(" (SELECT PerformDate FROM BudgetTransaction WHERE  BudgetTransaction.AccountId = Account.Id AND StatusId = :statusPerformed AND PerformerId = :myUserId ORDER BY PerformDate DESC LIMIT 1) DESC,");
		query.append(" Name ASC, Id ASC");
		// Both bounds are exclusive, and each comes from its own now() call.
		query.setArgument("start", DateTime.now().minusDays(7));
		query.setArgument("end", DateTime.now());
		// status id of a performed transaction
		query.setArgument("statusPerformed", 3);
		// Restricts both subqueries to transactions performed by the current user.
		query.setArgument("myUserId", service.getMyUserService().getMyUserId());

		return daoHelper.getAccountDao().findList(query);
	}

	/**
	 * The result of findByKey is used without a check; if it is null, the field assignment throws,
	 * which leads to the rollback and a DatabaseException. The icon, balance limit and active-flag
	 * setters below follow the same pattern.
	 */
	@Override
	public void changeAccountNameFromUi(ID accountId, String name) throws DatabaseException {
		try {
			Account account = daoHelper.getAccountDao().findByKey(accountId);
			account.name = name;
			daoHelper.getAccountDao().save(account);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	@Override
	public void changeAccountIconFromUi(ID accountId, Integer iconId) throws DatabaseException {
		try {
			Account account = daoHelper.getAccountDao().findByKey(accountId);
			account.iconId = iconId;
			daoHelper.getAccountDao().save(account);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	@Override
	public void changeAccountBalanceLimitFromUi(ID accountId, BigDecimal balanceLimit) throws DatabaseException {
		try {
			Account account = daoHelper.getAccountDao().findByKey(accountId);
			account.balanceLimit = balanceLimit;
			daoHelper.getAccountDao().save(account);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	/**
	 * Looks the account up by dto.id and creates it when absent. Only a new account gets its id,
	 * balances, owner, currency and creation date. Name, active flag and limit are overwritten on
	 * every call, while the icon changes only when dto.iconId is non-null.
	 */
	@Override
	public void saveAccountFromUi(SaveAccountDto dto) throws DatabaseException {
		try {
			Account account = daoHelper.getAccountDao().findByKey(dto.id);
			if (account == null) {
				account = new Account();
				account.id = dto.id;
				account.initialBalance = dto.initialBalance;
				account.balance = dto.balance;
				// ServerBalance starts equal to Balance, so refreshAccountAmounts gives the same
				// balance until unsent transactions exist.
				account.serverBalance = dto.balance;
				account.ownerId = service.getMyUserService().getMyUserId();
				account.currencyId = dto.currencyId;
				account.creationDate = DateTime.now();
			}

			if (dto.iconId != null) {
				account.iconId = dto.iconId;
			}
			account.name = dto.name;
			account.isActive = dto.isActive;
			account.balanceLimit = dto.balanceLimit;
			daoHelper.getAccountDao().save(account);

			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	@Override
	public AsyncLoadData<Account, ID> getNextLoadAccount() throws DatabaseException {
		return daoHelper.getAccountDao().getNextLoadEntity();
	}

	@Override
	public AsyncSendData<Account, ID> getNextSendAccount() throws DatabaseException {
		return daoHelper.getAccountDao().getNextSendEntity();
	}

	@Override
	public Account getAccountById(ID accountId) throws DatabaseException {
		return daoHelper.getAccountDao().findByKey(accountId);
	}

	@Override
	public void setNeedLoad(ID id, boolean needLoad) throws DatabaseException {
		try {
			daoHelper.getAccountDao().setNeedLoad(id, needLoad);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	/**
	 * The save program supplies the query and the entities; the DAO applies them, and the whole
	 * set commits or rolls back as one unit.
	 */
	@Override
	public void saveAccountsByProgram(SaveProgram<Account, ID> saveProgram) throws DatabaseException {
		try {
			daoHelper.getAccountDao().saveByProgram(saveProgram);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	@Override
	public void saveAccountPermissionsByProgram(SaveProgram<AccountPermission, AccountPermission.Key> saveProgram) throws DatabaseException {
		try {
			daoHelper.getAccountPermissionDao().saveByProgram(saveProgram);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	@Override
	public List<AccountPermission> getPermissionsForAccount(ID accountId) throws DatabaseException {
		// Positional arguments bind in order; the current user's own permission row and disabled
		// rows are left out.
		return daoHelper.getAccountPermissionDao().findList("WHERE AccountId = ? AND NOT UserId = ? AND IsEnabled = 1", accountId, service.getMyUserService().getMyUserId());
	}

	@Override
	public List<AccountPermission> getPermissionsForUser(ID userId) throws DatabaseException {
		return daoHelper.getAccountPermissionDao().findList("WHERE UserId = ? AND IsEnabled = 1", userId);
	}

	@Override
	public List<AccountPermission> getAllPermissions() throws DatabaseException {
		return daoHelper.getAccountPermissionDao().findList("WHERE IsEnabled = 1");
	}

	/**
	 * Builds a fresh entity on each call. Turning a permission off saves it with isEnabled false,
	 * and the list queries above then skip it because they keep only IsEnabled = 1.
	 */
	@Override
	public void saveAccountPermission(SaveAccountPermissionDto dto) throws DatabaseException {
		try {
			AccountPermission accountPermission = new AccountPermission();
			accountPermission.accountId = dto.accountId;
			accountPermission.userId = dto.userId;
			accountPermission.permissionTypeId = dto.permissionId;
			accountPermission.isEnabled = dto.isEnabled;

			daoHelper.getAccountPermissionDao().save(accountPermission);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	@Override
	public AccountPermission getPermission(ID accountId, ID userId, int permissionId) throws DatabaseException {
		// The key is composed of account, user and permission type, the same three fields that
		// saveAccountPermission sets.
		return daoHelper.getAccountPermissionDao().findByKey(new AccountPermission.Key(accountId, userId, permissionId));
	}

	@Override
	public AsyncSendData<AccountPermission, AccountPermission.Key> getNextSendAccountPermission() throws DatabaseException {
		return daoHelper.getAccountPermissionDao().getNextSendEntity();
	}

	@Override
	public void setAccountIsActive(ID id, boolean isActive) throws DatabaseException {
		try {
			Account account = daoHelper.getAccountDao().findByKey(id);
			account.isActive = isActive;
			daoHelper.getAccountDao().save(account);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	/**
	 * For each account, Balance = ServerBalance + getSumChanges(id), e.g. ServerBalance 100 with
	 * pending changes of 15 gives 115. All updates share one commit, and the widget update runs
	 * only after that commit succeeds.
	 */
	@Override
	public void refreshAccountAmounts() throws DatabaseException {
		try {
			QueryResult query = db.rawQuery("SELECT Id, ServerBalance FROM Account");
			while (query.moveToNext()) {
				ID accountId = query.nextId();
				BigDecimal serverBalance = query.nextDecimal();

				BigDecimal sumChanges = getSumChanges(accountId);
				if (sumChanges != null && sumChanges.compareTo(BigDecimal.ZERO) != 0) {
					// UNLIMITED precision keeps the sum exact without rounding.
					serverBalance = serverBalance.add(sumChanges, MathContext.UNLIMITED);
				}

				Values values = new Values();
				values.put("Balance", serverBalance);
				db.update("Account", values, "Id = ?", accountId);
			}
			query.close();
			db.commit();

			AccountWidgetsUpdateService.Companion.run(context);
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	/**
	 * Returns the net effect of unsent transactions that the server has not yet applied. The first
	 * sum adds their local BalanceChangeAmount on this account. The second subtracts the
	 * ServerBalanceChange that the server already counted for this account, so that nothing is
	 * counted twice. For example, a pending edit from 20 to 30 gives 30 - 20 = 10.
	 */
	private BigDecimal getSumChanges(ID accountId) throws DatabaseException {
		BigDecimal noServerApplied = QueryResultSum.calculateSum(
				db.rawQuery("SELECT BalanceChangeAmount" +
						" FROM BudgetTransaction" +

						" WHERE AccountId = ?" +
						" AND Id IN (SELECT Id FROM BudgetTransactionAsyncServiceTable WHERE NeedSend = TRUE)" +
						" AND StatusId IN (SELECT Id FROM BudgetTransactionStatus WHERE IsChangeValue = TRUE)",

						accountId));

		BigDecimal serverApplied = QueryResultSum.calculateSum(
				db.rawQuery("SELECT ServerBalanceChange" +
						" FROM BudgetTransaction" +

						" WHERE ServerAccountId = ?" +
						" AND Id IN (SELECT Id FROM BudgetTransactionAsyncServiceTable WHERE NeedSend = TRUE)" +
						" AND ServerStatusId IN (SELECT Id FROM BudgetTransactionStatus WHERE IsChangeValue = TRUE)",

						accountId));

		return noServerApplied.subtract(serverApplied);
	}

	@Override
	public void saveOnRefreshBalance(Account account) throws DatabaseException {
		try {
			daoHelper.getAccountDao().saveOnLoad(account);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}
}
