/*
 * Reads and writes budget transaction rows through DAOs and raw SQL, using the db, daoHelper,
 * service and context inherited from DataService. Each write method wraps its work in a try/catch
 * that commits on success and, on any exception, rolls back and rethrows through
 * DatabaseException.from. Read methods build a Query with named arguments, walk the QueryResult
 * column by column in SELECT order and close it afterwards. The statistic methods collect amount
 * strings per row and total them per key with MathSumBuilder. Every plan or date window here is
 * PerformDate >= start and < end, so the end time itself is excluded.
 */
package com.pellalix.budget.databaseservices.impl.data;

import com.pellalix.budget.R;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.common.util.DecimalUtils;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.api.Values;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionStatus;
import com.pellalix.budget.databaseservices.dto.transaction.SaveBudgetTransactionDto;
import com.pellalix.budget.databaseservices.dto.transaction.SaveGroupResultDto;
import com.pellalix.budget.databaseservices.dto.transaction.TransactionAnalyzeData;
import com.pellalix.budget.databaseservices.dto.transaction.TransactionsOnCurrencySum;
import com.pellalix.budget.databaseservices.dto.transaction.TransactionsOnItemSum;
import com.pellalix.budget.databaseservices.dto.transaction.UsageFrequencyStatus;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.DataService;
import com.pellalix.budget.databaseservices.service.data.BudgetTransactionsService;
import com.pellalix.budget.databaseservices.util.QueryAssets;
import com.pellalix.budget.utils.math.MathSumBuilder;
import com.pellalix.budget.utils.math.QueryResultSum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;

public class BudgetTransactionsServiceImpl extends DataService implements BudgetTransactionsService {

	public BudgetTransactionsServiceImpl(Data data) {
		super(data);
	}

	@Override
	public BudgetTransaction getTransactionById(ID id) throws DatabaseException {
		return daoHelper.getBudgetTransactionDao().findByKey(id);
	}

	@Override
	public void saveBudgetTransaction(SaveBudgetTransactionDto transaction) throws DatabaseException {
		try {
			saveBudgetTransactionInner(transaction);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	/**
	 * Loads the row for the dto id, or gets a new instance, and copies the dto onto it without
	 * committing; the callers own the commit or rollback. Kind, performer and creation time are
	 * filled only while still null, so an edit keeps the values from the first save, while every
	 * other field is overwritten on each call.
	 */
	private void saveBudgetTransactionInner(SaveBudgetTransactionDto transaction) throws DatabaseException {
		BudgetTransaction trn = daoHelper.getBudgetTransactionDao().findByKeyOrInstantiate(transaction.id);
		if (trn.transactionKindId == null) {
			trn.transactionKindId = transaction.transactionKindId;
		}
		if (trn.performerId == null) {
			trn.performerId = service.getMyUserService().getMyUserId();
		}
		if (trn.creationTime == null) {
			trn.creationTime = db.getTransactionTime();
		}
		trn.budgetId = transaction.budgetId;
		trn.budgetItemId = transaction.budgetItemId;
		trn.description = transaction.description;
		trn.accountId = transaction.accountId;
		trn.accountCurrencyId = transaction.accountCurrencyId;
		trn.balanceChangeAmount = transaction.balanceChangeAmount;
		// The three server fields are seeded only while serverBalanceChange is null: zero change,
		// plus the dto's account and status. Once it is set, later edits of the account or status
		// leave these fields alone.
		if (trn.serverBalanceChange == null) {
			trn.serverBalanceChange = BigDecimal.ZERO;
			trn.serverAccountId = transaction.accountId;
			trn.serverStatusId = transaction.statusId;
		}
		// Cost and its currency go to transactionValue and valueCurrencyId, apart from
		// balanceChangeAmount and accountCurrencyId; the sums in this class read only
		// BalanceChangeAmount.
		trn.transactionValue = transaction.transactionCost;
		trn.valueCurrencyId = transaction.currencyId;
		trn.statusId = transaction.statusId;
		trn.performDate = transaction.performDate;
		trn.groupId = transaction.groupId;
		trn.groupType = transaction.groupType;
		trn.groupCount = transaction.groupCount;
		daoHelper.getBudgetTransactionDao().save(trn);
	}

	@Override
	public void saveTransactionDescription(ID id, String description) throws DatabaseException {
		// An id with no row is a silent no-op: nothing is saved and nothing is committed.
		try {
			BudgetTransaction trn = daoHelper.getBudgetTransactionDao().findByKey(id);
			if (trn != null) {
				trn.description = description;
				daoHelper.getBudgetTransactionDao().save(trn);
				db.commit();
			}
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	@Override
	public void saveTransactionPerformDate(ID transactionId, DateTime performDate) throws DatabaseException {
		// The single id is wrapped in a list, so the per-row commit behaviour below applies here
		// too.
		saveTransactionListPerformDate(Arrays.asList(transactionId), performDate);
	}

	@Override
	public void saveTransactionGroupPerformDate(ID groupId, DateTime performDate) throws DatabaseException {
		// Ids are gathered from getGroup and each row is reloaded by key in the list method. That
		// method already rolls back on its own failure, so this catch only wraps the exception.
		try {
			List<ID> transactionIds = new LinkedList<ID>();
			for (BudgetTransaction trn : getGroup(groupId)) {
				transactionIds.add(trn.id);
			}
			saveTransactionListPerformDate(transactionIds, performDate);
		} catch (Exception e) {
			throw DatabaseException.from(e);
		}
	}

	@Override
	public void saveTransactionListPerformDate(List<ID> transactionIds, DateTime performDate) throws DatabaseException {
		try {
			// The commit runs once per found row inside the loop. If a later row fails, the dates
			// of the earlier rows are already committed, and the rollback reaches only the
			// uncommitted work. Ids with no row are skipped.
			for (ID transactionId : transactionIds) {
				BudgetTransaction trn = daoHelper.getBudgetTransactionDao().findByKey(transactionId);
				if (trn != null) {
					trn.performDate = performDate;
					daoHelper.getBudgetTransactionDao().save(trn);
					db.commit();
				}
			}
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	@Override
	public void saveBudgetTransactionsInDbTransaction(List<SaveBudgetTransactionDto> transactions)
			throws DatabaseException {
		// All dtos share one database transaction, so a failure on any of them rolls back every
		// save in the batch. An empty list just commits.
		try {
			for (SaveBudgetTransactionDto transaction : transactions) {
				saveBudgetTransactionInner(transaction);
			}
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	@Override
	public AsyncSendData<BudgetTransaction, ID> getNextSendEntity() throws DatabaseException {
		return daoHelper.getBudgetTransactionDao().getNextSendEntity();
	}

	@Override
	public AsyncLoadData<BudgetTransaction, ID> getNextLoadEntity() throws DatabaseException {
		return daoHelper.getBudgetTransactionDao().getNextLoadEntity();
	}

	@Override
	public void saveByProgram(SaveProgram<BudgetTransaction, ID> program) throws DatabaseException {
		try {
			daoHelper.getBudgetTransactionDao().saveByProgram(program);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	@Override
	public void setNeedLoad(ID key) throws DatabaseException {
		try {
			// The DAO receives a fixed false as its flag, and the change is committed on its own.
			daoHelper.getBudgetTransactionDao().setNeedLoad(key, false);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	@Override
	public BigDecimal getSumTransactionsForPlan(ID planId, int typeId, int currencyId) throws DatabaseException {
		// A plan id with no row gives zero instead of an exception.
		BudgetPlan budgetPlan = daoHelper.getBudgetPlanDao().findByKey(planId);
		if (budgetPlan == null) {
			return BigDecimal.ZERO;
		}
		
		// TransactionsQuery joins its conditions with AND in call order: budget, counted statuses,
		// kind type, account currency, then the plan window. QueryResultSum totals the single
		// BalanceChangeAmount column.
		TransactionsQuery query = new TransactionsQuery("SELECT BalanceChangeAmount FROM BudgetTransaction");
		query.setBudgetId(budgetPlan.budgetId);
		query.setActualStatuses();
		query.setTypeId(typeId);
		query.setCurrencyId(currencyId);
		query.setBudgetPlan(budgetPlan);
		
		return QueryResultSum.calculateSum(db.rawQuery(query));
	}
	

	@Override
	public BigDecimal getSumBudgetTransactionForItem(ID planId, ID budgetItemId, int currencyId)
			throws DatabaseException {
		// Same as the plan sum, but filtered by one budget item instead of a kind type. Only the
		// exact item is matched, with no sub-items, unlike getList with includeSubItems.
		BudgetPlan budgetPlan = daoHelper.getBudgetPlanDao().findByKey(planId);
		if (budgetPlan == null) {
			return BigDecimal.ZERO;
		}
		
		TransactionsQuery query = new TransactionsQuery("SELECT BalanceChangeAmount FROM BudgetTransaction");
		query.setBudgetId(budgetPlan.budgetId);
		query.setActualStatuses();
		query.setBudgetItemId(budgetItemId);
		query.setCurrencyId(currencyId);
		query.setBudgetPlan(budgetPlan);
		
		return QueryResultSum.calculateSum(db.rawQuery(query));
	}

	@Override
	public Set<Integer> getUsedPlanCurrencies(ID planId, int transactionKindTypeId) throws DatabaseException {
		BudgetPlan budgetPlan = daoHelper.getBudgetPlanDao().findByKey(planId);
		if (budgetPlan == null) {
			return Collections.emptySet();
		}

		// Gives each account currency that has at least one counted row of the given kind type in
		// the plan window.
		TransactionsQuery query = new TransactionsQuery("SELECT DISTINCT(AccountCurrencyId) FROM BudgetTransaction");
		query.setBudgetId(budgetPlan.budgetId);
		query.setActualStatuses();
		query.setTypeId(transactionKindTypeId);
		query.setBudgetPlan(budgetPlan);

		return db.queryForIntegerSet(query.prepareQuery(), query.getArguments());
	}

	@Override
	public List<TransactionsOnItemSum> getBudgetPlanStatisticTransactions(ID planId, int typeId) throws DatabaseException {
		BudgetPlan budgetPlan = daoHelper.getBudgetPlanDao().findByKey(planId);
		if (budgetPlan == null) {
			return Collections.emptyList();
		}
		
		// Uses the plan's own budget and its start and end times; rows dated exactly at endTime
		// fall outside the window.
		return getDatesStatisticTransactionsByItems(budgetPlan.budgetId, budgetPlan.startTime, budgetPlan.endTime, typeId);
	}

	@Override
	public List<UsageFrequencyStatus> getUsageFrequencyForItems(ID budgetId, int transactionTypeId, long periodMillis) throws DatabaseException {
		// The look-back window is 1.5 periods. For example, a period of 7 days binds a startDate
		// 10.5 days before now.
		DateTime nowTime = DateTime.now();
		DateTime startTime = nowTime.minus((long) (FREQUENCY_PERIOD_FACTOR * periodMillis));
		
		// The SQL is loaded from a raw resource. Its columns must match the three reads in the
		// loop, in order: an id, an int usage count, then a nullable date-time of last use.
		Query query = QueryAssets.queryFromResource(context, R.raw.get_usage_frequency);
		query.setArgument("budgetId", budgetId);
		query.setArgument("transactionTypeId", transactionTypeId);
		query.setArgument("startDate", startTime);
		query.setArgument("averageFactor", AVERAGE_AMOUNT_IGNORE_FACTOR);
		
		QueryResult result = db.rawQuery(query);
		List<UsageFrequencyStatus> statuses = new ArrayList<UsageFrequencyStatus>(result.getCount());
		while (result.moveToNext()) {
			UsageFrequencyStatus status = new UsageFrequencyStatus();
			status.budgetItemId = result.nextId();
			// Defaults: not frequent and one use per period. These stay in place for counts of 1
			// or 2, for a missing last-use time, and for a last use that is not in the past.
			status.isUsedFrequently = false;

			float usagePerPeriod = 1f;
			int usageCount = result.nextInt();
			BaseDateTime lastUsageTime = result.nextDateTime();
			if (usageCount > 2 && lastUsageTime != null) {
				long millis = System.currentTimeMillis() - lastUsageTime.getMillis();
				if (millis > 0) {
					// factor is the time since last use measured in periods. For example, with a
					// 7-day period and a last use 3.5 days ago, factor is 0.5 and the threshold is
					// (int)1.5 = 1. A count of 4 is then frequent, with 8 uses per period. With a
					// last use 14 days ago, factor is 2 and the threshold is 6, so the same count
					// is not frequent and gives 2 uses per period.
					float factor = millis / (float) periodMillis;
					if (usageCount >= (int)(NUMBER_PER_PERIOD_FACTOR * factor)) {
						status.isUsedFrequently = true;
					}
					if (factor > 0f) {
						usagePerPeriod = usageCount / factor;
					}
				}
			} else if (usageCount == 0) {
				usagePerPeriod = 0f;
			}
			status.usageFrequencyForPeriod = usagePerPeriod;
			
			statuses.add(status);
		}
		result.close();
		return statuses;
	}

	@Override
	public Set<Integer> getUsedCurrenciesForPlanItem(ID planId, ID itemId) throws DatabaseException {
		BudgetPlan budgetPlan = daoHelper.getBudgetPlanDao().findByKey(planId);
		if (budgetPlan == null) {
			return Collections.emptySet();
		}

		// Unlike getUsedPlanCurrencies, there is no budget or kind-type condition here: only
		// counted statuses, the item and the plan window.
		TransactionsQuery query = new TransactionsQuery("SELECT DISTINCT(AccountCurrencyId) FROM BudgetTransaction");
		query.setActualStatuses();
		query.setBudgetItemId(itemId);
		query.setBudgetPlan(budgetPlan);

		return db.queryForIntegerSet(query);
	}

	@Override
	public List<BudgetTransaction> getList(TransactionsFilter filter) throws DatabaseException {
		// Each non-null field of the filter adds one condition through where(). Rows with status
		// id 5 are always excluded.
		Query query = new Query();

		query.where().addStatement("NOT StatusId = :statusDeleted");
		query.setArgument("statusDeleted", 5);

		if (filter.budgetId != null) {
			query.where().addStatement("BudgetId = :budgetId");
			query.setArgument("budgetId", filter.budgetId);
		}
		if (filter.budgetItemId != null) {
			if (filter.includeSubItems) {
				query.where().addStatement("BudgetItemId IN (:budgetItems)");
				// The recursive child list gets the item itself appended, so IN covers the item
				// and all of its descendants.
				List<ID> listChildrenRecursive = service.getBudgetItemsService().getListChildrenRecursive(filter.budgetItemId);
				listChildrenRecursive.add(filter.budgetItemId);
				query.setArgument("budgetItems", listChildrenRecursive);
			} else {
				query.where().addStatement("BudgetItemId = :budgetItemId");
				query.setArgument("budgetItemId", filter.budgetItemId);
			}
		}
		if (filter.performerId != null) {
			query.where().addStatement("PerformerId = :performerId");
			query.setArgument("performerId", filter.performerId);
		}
		// accountId takes precedence: when it is set, accountCurrencyId is ignored.
		if (filter.accountId != null) {
			query.where().addStatement("AccountId = :accountId");
			query.setArgument("accountId", filter.accountId);
		} else if (filter.accountCurrencyId != null) {
			query.where().addStatement("AccountCurrencyId = :accountCurrencyId");
			query.setArgument("accountCurrencyId", filter.accountCurrencyId);
		}
		if (filter.transactionTypeId != null) {
			query.where().addStatement("TransactionKindId IN (SELECT Id FROM BudgetTransactionKind WHERE TypeId = :transactionTypeId)");
			query.setArgument("transactionTypeId", filter.transactionTypeId);
		}
		// A plan id takes precedence over startTime and endTime. If the plan is not found, no date
		// condition is added at all, and the filter's own dates are still ignored.
		if (filter.budgetPlanId != null) {
			BudgetPlan plan = daoHelper.getBudgetPlanDao().findByKey(filter.budgetPlanId);
			if (plan != null) {
				query.where().addStatement("PerformDate >= :startTime");
				query.setArgument("startTime", plan.startTime);
				query.where().addStatement("PerformDate < :endTime");
				query.setArgument("endTime", plan.endTime);
			}
		} else {
			if (filter.startTime != null) {
				query.where().addStatement("PerformDate >= :startTime");
				query.setArgument("startTime", filter.startTime);
			}
			if (filter.endTime != null) {
				query.where().addStatement("PerformDate < :endTime");
				query.setArgument("endTime", filter.endTime);
			}
		}

		// Newest rows come first by PerformDateComparable, capped at selectionLimit.
		query.append(" ORDER BY PerformDateComparable DESC LIMIT :limit");
		query.setArgument("limit", filter.selectionLimit);
		
		return daoHelper.getBudgetTransactionDao().findListDriver(query);
	}

	@Override
	public List<BudgetTransaction> getGroup(ID groupId) throws DatabaseException {
		// There is no status condition here, so every row carrying the group id is returned,
		// whatever its status.
		Query query = new Query("WHERE GroupId = :groupId");
		query.setArgument("groupId", groupId);
		return daoHelper.getBudgetTransactionDao().findList(query);
	}

	@Override
	public void setBudgetTransactionStatus(ID transactionId, int statusId) throws DatabaseException {
		try {
			// There is no null check. A missing id makes the field assignment throw, and the catch
			// turns that into a rollback and a DatabaseException.
			BudgetTransaction trn = daoHelper.getBudgetTransactionDao().findByKey(transactionId);
			trn.statusId = statusId;
			daoHelper.getBudgetTransactionDao().save(trn);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	@Override
	public List<TransactionAnalyzeData> getLastTransactionsForPreFill(ID budgetId, DateTime fromTime, int kindId, int limitAmount) throws DatabaseException {
		// Matches rows with status id 3 in my name, of the given kind, dated strictly between
		// fromTime and now, on active items of the budget. The account must be active and either
		// owned by me or have an enabled AccountPermission row of permission type 2 for it. The
		// newest rows come first, up to limitAmount.
		Query query = new Query("SELECT BudgetItemId, AccountId, BalanceChangeAmount, AccountCurrencyId FROM BudgetTransaction WHERE StatusId = :statusPerformed AND BudgetItemId IN (SELECT Id FROM BudgetItem WHERE BudgetId = :budgetId AND IsActual = TRUE) AND PerformerId = :myUserId AND TransactionKindId = :kindId AND PerformDate > :fromDate AND PerformDate < :toDate AND AccountId IN (SELECT Id FROM Account WHERE IsActive = TRUE AND (OwnerId = :myUserId OR (SELECT IsEnabled FROM AccountPermission WHERE AccountId = BudgetTransaction.AccountId AND PermissionTypeId = :requiredPermissionId))) ORDER BY PerformDate DESC LIMIT :maxCount");
		query.setArgument("budgetId", budgetId);
		query.setArgument("statusPerformed", 3);
		query.setArgument("myUserId", service.getMyUserService().getMyUserId());
		query.setArgument("kindId", kindId);
		query.setArgument("fromDate", fromTime);
		query.setArgument("toDate", DateTime.now());
		query.setArgument("maxCount", limitAmount);
		query.setArgument("requiredPermissionId", 2);
		QueryResult result = db.rawQuery(query);
		List<TransactionAnalyzeData> results = new ArrayList<TransactionAnalyzeData>(result.getCount());
		// The reads follow the SELECT order: item id, account id, the amount as a decimal, then
		// the currency as an int.
		while (result.moveToNext()) {
			TransactionAnalyzeData analyzeData = new TransactionAnalyzeData();
			analyzeData.budgetItemId = result.nextId();
			analyzeData.accountId = result.nextId();
			analyzeData.balanceChangeAmount = result.nextDecimal();
			analyzeData.accountCurrencyId = result.nextInt();
			results.add(analyzeData);
		}
		result.close();
		return results;
	}

	@Override
	public List<BudgetTransaction> getLastTransactionsForCommissionPreFill(ID budgetId, DateTime fromTime, List<Integer> kindIds, int limitAmount) throws DatabaseException {
		// Unlike the pre-fill above, rows without a budget item are allowed, the account needs
		// only to be active with no ownership or permission check, and any kind in kindIds
		// matches. Whole entities are returned.
		DateTime toTime = DateTime.now();
		Query query = new Query("WHERE");
		query.append(" (BudgetItemId IS NULL OR BudgetItemId IN (SELECT Id FROM BudgetItem WHERE BudgetId = :budgetId AND IsActual = TRUE))");
		query.append(" AND AccountId IN (SELECT Id FROM Account WHERE IsActive = TRUE)");
		query.append(" AND StatusId = :statusPerformed");
		query.append(" AND PerformerId = :myUserId");
		query.append(" AND PerformDate > :fromDate AND PerformDate < :toDate");
		query.append(" AND TransactionKindId IN (:kindIds)");
		query.append(" ORDER BY PerformDate DESC LIMIT :maxCount");

		query.setArgument("budgetId", budgetId);
		query.setArgument("statusPerformed", 3);
		query.setArgument("myUserId", service.getMyUserService().getMyUserId());
		query.setArgument("fromDate", fromTime);
		query.setArgument("toDate", toTime);
		query.setArgument("kindIds", kindIds);
		query.setArgument("maxCount", limitAmount);

		return daoHelper.getBudgetTransactionDao().findList(query);
	}

	@Override
	public int getCountUsagesForAccountOnWeek(ID accountId, ID budgetId) throws DatabaseException {
		// Counts rows on the account dated strictly within the last 7 days, in any status. The
		// budget condition is added only when budgetId is non-null.
		Query query = new Query("SELECT COUNT(*) FROM BudgetTransaction");
		query.where().addStatement("AccountId = :accountId");
		query.setArgument("accountId", accountId);
		if (budgetId != null) {
			query.where().addStatement("BudgetId = :budgetId");
			query.setArgument("budgetId", budgetId);
		}
		query.where().addStatement("PerformDate > :fromDate");
		query.setArgument("fromDate", DateTime.now().minusDays(7));
		query.where().addStatement("PerformDate < :toDate");
		query.setArgument("toDate", DateTime.now());

		return db.rawQueryToIntOrZero(query.prepareQuery(), query.getArguments());
	}

	/**
	 * Multiplies the period to size the look-back window in getUsageFrequencyForItems.
	 */
	private static final float FREQUENCY_PERIOD_FACTOR = 1.5f;
	/**
	 * Uses per elapsed period needed to mark an item as used frequently.
	 */
	private static final float NUMBER_PER_PERIOD_FACTOR = 3f;
	/**
	 * Bound as averageFactor in the usage-frequency SQL; nothing in Java reads it otherwise.
	 */
	private static final float AVERAGE_AMOUNT_IGNORE_FACTOR = 3.5f;

	@Override
	public List<TransactionsOnItemSum> getDatesStatisticTransactionsByItems(ID budgetId, DateTime fromTime,
                                                                            DateTime toTime, int transactionsKindTypeId) throws DatabaseException {
		// Only rows with a budget item, a kind of the given type and a status whose IsChangeValue
		// is true are counted, so no key built below carries a null item.
		Query query = new Query("SELECT BudgetItemId, AccountCurrencyId, BalanceChangeAmount FROM BudgetTransaction WHERE BudgetId = :budgetId AND PerformDate >= :startTime AND PerformDate < :endTime AND BudgetItemId IS NOT NULL AND TransactionKindId IN (SELECT Id FROM BudgetTransactionKind WHERE TypeId = :transactionTypeId) AND StatusId IN (SELECT Id FROM BudgetTransactionStatus WHERE IsChangeValue = TRUE)");
		query.setArgument("startTime", fromTime);
		query.setArgument("endTime", toTime);
		query.setArgument("budgetId", budgetId);
		query.setArgument("transactionTypeId", transactionsKindTypeId);
		QueryResult queryResult = db.rawQuery(query);
		
		MathSumBuilder<BudgetItemCurrencyKey> sumBuilder = new MathSumBuilder<BudgetItemCurrencyKey>();
		while (queryResult.moveToNext()) {
			ID budgetItemId = queryResult.nextId();
			int currencyId = queryResult.nextInt();
			// The amount is read as text and handed to MathSumBuilder unchanged. Rows with an
			// equal item and currency key add into the same total.
			String sumStr = queryResult.nextString();
			sumBuilder.addAmount(new BudgetItemCurrencyKey(budgetItemId, currencyId), sumStr);
		}
		queryResult.close();
		// Runs once all amounts are added, before getSums maps each key and its total to a
		// TransactionsOnItemSum.
		sumBuilder.calculateSums();
		
		return sumBuilder.getSums(new MathSumBuilder.SumHandler<TransactionsOnItemSum, BudgetItemCurrencyKey>() {

			@Override
			public TransactionsOnItemSum mapSum(BudgetItemCurrencyKey sumKey, BigDecimal sum) {
				TransactionsOnItemSum onItemSum = new TransactionsOnItemSum();
				onItemSum.budgetItemId = sumKey.budgetItemId;
				onItemSum.currencyId = sumKey.currencyId;
				onItemSum.sumTransactions = sum;
				return onItemSum;
			}
			
		});
	}
	
	/**
	 * A value key for totals: two keys are equal when both the item and the currency are equal.
	 * The currency comes from nextInt and the SQL excludes a null item, so equals and hashCode
	 * never meet a null field.
	 */
	private static class BudgetItemCurrencyKey {
		
		private BudgetItemCurrencyKey(ID budgetItemId, Integer currencyId) {
			super();
			this.budgetItemId = budgetItemId;
			this.currencyId = currencyId;
		}
		private final ID budgetItemId;
		private final Integer currencyId;
		
		@Override
		public boolean equals(Object obj) {
			if (obj == null || obj.getClass() != BudgetItemCurrencyKey.class) {
				return false;
			}
			BudgetItemCurrencyKey o = (BudgetItemCurrencyKey) obj;
			return budgetItemId.equals(o.budgetItemId) && currencyId.equals(o.currencyId);
		}
		
		@Override
		public int hashCode() {
			// Mixes the item's hash with the currency number by XOR; equal keys always give equal
			// hashes.
			return budgetItemId.hashCode() ^ currencyId.intValue();
		}
	}

	@Override
	public List<TransactionsOnCurrencySum> getDatesStatisticTransactionsByCurrency(ID budgetId,
                                                                                   DateTime fromTime, DateTime toTime, Integer transactionKindTypeId) throws DatabaseException {
		Query query = new Query("SELECT AccountCurrencyId, BalanceChangeAmount FROM BudgetTransaction");
		query.append(" WHERE BudgetId = :budgetId");
		query.append(" AND PerformDate >= :startTime AND PerformDate < :endTime");
		// The kind-type condition is appended only for a non-null type, so passing null totals all
		// kinds.
		if (transactionKindTypeId != null) {
			query.append(" AND TransactionKindId IN (SELECT Id FROM BudgetTransactionKind WHERE TypeId = :transactionTypeId)");
		}
		query.append(" AND StatusId IN (SELECT Id FROM BudgetTransactionStatus WHERE IsChangeValue = TRUE)");
		query.setArgument("startTime", fromTime);
		query.setArgument("endTime", toTime);
		query.setArgument("budgetId", budgetId);
		// Always called, so the argument list is the same whether or not the kind-type clause was
		// appended.
		query.setArgumentNullable("transactionTypeId", transactionKindTypeId);
		
		QueryResult queryResult = db.rawQuery(query);
		MathSumBuilder<Integer> sumBuilder = new MathSumBuilder<Integer>();
		// Each row's amount is added under its currency, giving one total per account currency in
		// the window.
		while (queryResult.moveToNext()) {
			int currencyId = queryResult.nextInt();
			String sumStr = queryResult.nextString();
			sumBuilder.addAmount(currencyId, sumStr);
		}
		queryResult.close();
		sumBuilder.calculateSums();
		
		return sumBuilder.getSums(new MathSumBuilder.SumHandler<TransactionsOnCurrencySum, Integer>() {

			@Override
			public TransactionsOnCurrencySum mapSum(Integer currencyId, BigDecimal sum) {
				TransactionsOnCurrencySum onCurrencySum = new TransactionsOnCurrencySum();
				onCurrencySum.currencyId = currencyId;
				onCurrencySum.sumTransactions = sum;
				return onCurrencySum;
			}
			
		});
	}

	@Override
	public void saveGroupResult(SaveGroupResultDto data) throws DatabaseException {
		try {
			for (BudgetTransaction transaction : data.transactions) {
				daoHelper.getBudgetTransactionDao().cancelNeedSend(transaction.id);
				daoHelper.getBudgetTransactionDao().saveOnLoad(transaction);
			}
			for (Account account : data.accounts) {
				daoHelper.getAccountDao().saveOnLoad(account);
			}
			for (ID transactionId : data.transactionsToDelete) {
				daoHelper.getBudgetTransactionDao().deleteKey(transactionId);
			}
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	@Override
	public void changeGroupStatus(ID groupId, int statusId) throws DatabaseException {
		try {
			// Every row of the group gets the new status under a single commit; an empty group
			// just commits.
			List<BudgetTransaction> transactions = getGroup(groupId);
			for (BudgetTransaction transaction : transactions) {
				transaction.statusId = statusId;
				daoHelper.getBudgetTransactionDao().save(transaction);
			}
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	@Override
	public int getMyTransactionsCount() throws DatabaseException {
		// Counts my rows with status id 3 in every budget.
		return db.rawQueryToInt("SELECT COUNT (*) FROM BudgetTransaction WHERE PerformerId = ? AND StatusId = ?", 
				service.getMyUserService().getMyUserId(), 3);
	}

	@Override
	public boolean isMyTransactionsCountLesserThan(int countLimit) throws DatabaseException {
		// LIMIT caps the result rows, and COUNT returns one row, so the full count is compared.
		// For example, 12 rows against a limit of 10 gives false.
		int count = db.rawQueryToInt(
				"SELECT COUNT (*) FROM BudgetTransaction WHERE PerformerId = ? AND StatusId = ? LIMIT ?",
				service.getMyUserService().getMyUserId(), 3, countLimit);
		return count < countLimit;
	}

	@Override
	public int getTransactionsCountForBudget(ID budgetId) throws DatabaseException {
		// Counts rows with status id 3 in the budget, by any performer.
		return db.rawQueryToInt("SELECT COUNT (*) FROM BudgetTransaction WHERE BudgetId = ? AND StatusId = ?", 
				budgetId, 3);
	}

	@Override
	public long getUsageMillisForBudget(ID budgetId) throws DatabaseException {
		// With no matching row, MIN still returns one row holding NULL, which nextDateTime reads
		// as null and the method turns into zero.
		QueryResult result = db.rawQuery(
				"SELECT MIN(CreationTime) FROM BudgetTransaction WHERE BudgetId = ? AND PerformerId = ? AND StatusId = ?",
				budgetId, service.getMyUserService().getMyUserId(), 3);
		BaseDateTime minTime = null;
		if (result.moveToNext()) {
			minTime = result.nextDateTime();
		}
		result.close();
		if (minTime == null) {
			return 0;
		}
		// abs keeps the value non-negative even when the first creation time lies after the
		// current clock. For example, a first row created two days ago gives 172800000.
		return Math.abs(System.currentTimeMillis() - minTime.getMillis());
	}

	@Override
	public DateTime getMyFirstTransactionCreationTime() throws DatabaseException {
		QueryResult result = db.rawQuery(
				"SELECT MIN(CreationTime) FROM BudgetTransaction WHERE PerformerId = ? AND StatusId = ?",
				service.getMyUserService().getMyUserId(), 3);
		DateTime minTime = null;
		if (result.moveToNext()) {
			minTime = result.nextDateTime();
		}
		result.close();
		return minTime;
	}

	@Override
	public DateTime getMyLastTransactionCreationTime() throws DatabaseException {
		// Same as the first-creation query but with MAX, giving my newest row with status id 3, or
		// null when there is none.
		Query query = new Query("SELECT MAX(CreationTime) FROM BudgetTransaction");
		query.where().addStatement("PerformerId = :performerId");
		query.setArgument("performerId", service.getMyUserService().getMyUserId());
		query.where().addStatement("StatusId = :statusId");
		query.setArgument("statusId", 3);
		QueryResult result = db.rawQuery(query);
		DateTime creationTime = null;
		if (result.moveToNext()) {
			creationTime = result.nextDateTime();
		}
		result.close();
		return creationTime;
	}

	@Override
	public int getCorrectionsCount(ID accountId) throws DatabaseException {
		// Counts the account's rows of kind id 12 in any status.
		Query query = new Query("SELECT COUNT(*) FROM BudgetTransaction");
		query.where().addStatement("AccountId = :accountId");
		query.where().addStatement("TransactionKindId = :balanceCorrection");
		query.setArgument("accountId", accountId);
		query.setArgument("balanceCorrection", 12);
		
		return db.rawQueryToInt(query.prepareQuery(), query.getArguments());
	}

	@Override
	public DateTime getFirstTransactionCreationDateForAccount(ID accountId) throws DatabaseException {
		// Earliest creation time on the account in any status, or null when it has no rows.
		Query query = new Query("SELECT MIN(CreationTime) FROM BudgetTransaction");
		query.where().addStatement("AccountId = :accountId");
		query.setArgument("accountId", accountId);
		QueryResult result = db.rawQuery(query);
		DateTime date = null;
		if (result.moveToNext()) {
			date = result.nextDateTime();
		}
		result.close();
		return date;
	}

	@Override
	public void refreshAccountAmountsForAccount(Account account) throws DatabaseException {
		QueryResult transactions = null;
		try {
			Query query = new Query("SELECT Id, BalanceChangeAmount, ResultBalance, StatusId FROM BudgetTransaction");
			query.where().addStatement("AccountId = :accountId");
			query.setArgument("accountId", account.id);
			query.append(" ORDER BY PerformDateComparable DESC");
			
			// Walk from the newest transaction back, restoring the balance after each one
			BigDecimal accountBalance = account.balance;
			transactions = db.rawQuery(query);
			while (transactions.moveToNext()) {
				ID transactionId = transactions.nextId();
				BigDecimal balanceChangeAmount = transactions.nextDecimal();
				BigDecimal resultBalance = transactions.nextDecimal();
				int statusId = transactions.nextInt();

				if (!DecimalUtils.isEquals(accountBalance, resultBalance)) {
					Values values = new Values();
					values.putNotNull("ResultBalance", accountBalance);
					int affectedRows = db.update("BudgetTransaction", values, "Id = ?", transactionId);
					// More than one updated row aborts the whole refresh and rolls back every
					// rewrite made so far, while zero updated rows only logs a warning and the
					// walk goes on.
					if (affectedRows > 1) {
						throw new DatabaseException("Updated " + affectedRows + " row when should be 1");
					}
					if (affectedRows == 0) {
						Log.getInstance().warning("Updated 0 rows");
					}
				}
				
				// The status row is looked up for each transaction. A status id with no row makes
				// the isChangeValue read throw, which rolls back the refresh.
				BudgetTransactionStatus transactionStatus = db.getDaoHelper().getBudgetTransactionStatusDao().findByKey(statusId);
				if (transactionStatus.isChangeValue) {
					accountBalance = accountBalance.subtract(balanceChangeAmount);
				}
			}
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		} finally {
			// The result is closed on both paths, after the commit or after the rollback.
			if (transactions != null) {
				transactions.close();
			}
		}
	}

	/**
	 * Builds a WHERE clause step by step onto the base SQL. The first setter called writes " WHERE
	 * " and each later one writes " AND ", so the base SQL must not contain its own WHERE. Each
	 * setter binds a fixed argument name, so each setter is meant to be called once per query.
	 */
	private class TransactionsQuery extends Query {
		
		public TransactionsQuery() {}
		
		public TransactionsQuery(String sql) {
			super(sql);
		}
		
		/**
		 * Starts false whatever SQL was passed in, which is why the base SQL must end before any
		 * WHERE.
		 */
		private boolean isWherePresent = false;
		
		/**
		 * Must run before each condition's text is appended, so that the right joining keyword
		 * precedes it.
		 */
		private void checkWhere() {
			if (!isWherePresent) {
				isWherePresent = true;
				append(" WHERE ");
			} else {
				append(" AND ");
			}
		}
		
		public void setBudgetId(ID budgetId) {
			checkWhere();
			append("BudgetId = :budgetId");
			setArgument("budgetId", budgetId);
		}
		
		public void setBudgetItemId(ID budgetItemId) {
			checkWhere();
			append("BudgetItemId = :budgetItemId");
			setArgument("budgetItemId", budgetItemId);
		}
		
		public void setBudgetPlan(BudgetPlan budgetPlan) {
			checkWhere();
			// Binds both ends of the plan window; the end time is excluded.
			append("PerformDate >= :startTime AND PerformDate < :endTime");
			setArgument("startTime", budgetPlan.startTime);
			setArgument("endTime", budgetPlan.endTime);
		}
		
		public void setTypeId(int typeId) {
			checkWhere();
			append("TransactionKindId IN (SELECT Id FROM BudgetTransactionKind WHERE TypeId = :transactionTypeId)");
			setArgument("transactionTypeId", typeId);
		}
		
		public void setActualStatuses() {
			checkWhere();
			// This condition binds no argument, because the status set comes from a subquery on
			// IsChangeValue.
			append("StatusId IN (SELECT Id FROM BudgetTransactionStatus WHERE IsChangeValue = TRUE)");
		}
		
		public void setCurrencyId(int currencyId) {
			checkWhere();
			append("AccountCurrencyId = :currencyId");
			setArgument("currencyId", currencyId);
		}
		
	}
}
