/*
 * Declares the transaction side of the data layer. It covers single reads and edits, group
 * operations keyed by a group ID, filtered lists, and sums and statistics per plan, item, currency
 * or date range. It also has pre-fill queries, the getMy counts and dates, and the save-by-program
 * and getNextSend/getNextLoad calls shared by the data services. Dates are Joda-Time DateTime
 * values and money amounts are BigDecimal. Every method may throw DatabaseException.
 */
package com.pellalix.budget.databaseservices.service.data;

import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.databaseservices.dto.transaction.SaveBudgetTransactionDto;
import com.pellalix.budget.databaseservices.dto.transaction.SaveGroupResultDto;
import com.pellalix.budget.databaseservices.dto.transaction.TransactionAnalyzeData;
import com.pellalix.budget.databaseservices.dto.transaction.TransactionsOnCurrencySum;
import com.pellalix.budget.databaseservices.dto.transaction.TransactionsOnItemSum;
import com.pellalix.budget.databaseservices.dto.transaction.UsageFrequencyStatus;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

public interface BudgetTransactionsService {

    BudgetTransaction getTransactionById(ID transactionId) throws DatabaseException;

    /**
     * The status is a raw int; the BudgetTransactionStatus entities are cached by Integer id in
     * DatabaseCache.
     */
    void setBudgetTransactionStatus(ID transactionId, int status) throws DatabaseException;

    void saveTransactionDescription(ID transactionId, String description) throws DatabaseException;

    /**
     * Edits one transaction, while saveTransactionGroupPerformDate covers a group ID and
     * saveTransactionListPerformDate an explicit list of IDs.
     */
    void saveTransactionPerformDate(ID transactionId, DateTime performDate) throws DatabaseException;

    List<TransactionsOnItemSum> getBudgetPlanStatisticTransactions(ID planId, int currencyId) throws DatabaseException;

    BigDecimal getSumBudgetTransactionForItem(ID budgetId, ID itemId, int currencyId) throws DatabaseException;

    DateTime getFirstTransactionCreationDateForAccount(ID accountId) throws DatabaseException;

    int getCountUsagesForAccountOnWeek(ID accountId, ID budgetId) throws DatabaseException;

    BigDecimal getSumTransactionsForPlan(ID budgetPlanId, int limitCurrencyId, int planType) throws DatabaseException;

    List<TransactionAnalyzeData> getLastTransactionsForPreFill(ID budgetId, DateTime dateOfCreate, int currencyId, int itemType) throws DatabaseException;

    /**
     * maxSeconds is a long count of seconds, while getUsageMillisForBudget reports milliseconds,
     * so comparing the two needs a factor of 1000.
     */
    List<UsageFrequencyStatus> getUsageFrequencyForItems(ID budgetId, int itemType, long maxSeconds) throws DatabaseException;

    List<BudgetTransaction> getGroup(ID groupId) throws DatabaseException;

    void saveByProgram(SaveProgram<BudgetTransaction, ID> program) throws DatabaseException;

    AsyncSendData<BudgetTransaction, ID> getNextSendEntity() throws DatabaseException;

    AsyncLoadData<BudgetTransaction, ID> getNextLoadEntity() throws DatabaseException;

    /**
     * Takes only the ID with no flag, unlike the setNeedLoad methods for accounts, budgets, items
     * and plans.
     */
    void setNeedLoad(ID key) throws DatabaseException;

    Set<Integer> getUsedPlanCurrencies(ID planId, int budgetPlanType) throws DatabaseException;

    Set<Integer> getUsedCurrenciesForPlanItem(ID budgetPlanId, ID budgetItemId) throws DatabaseException;

    void saveBudgetTransaction(SaveBudgetTransactionDto dto) throws DatabaseException;

    void saveGroupResult(SaveGroupResultDto dto) throws DatabaseException;

    List<BudgetTransaction> getList(TransactionsFilter filter) throws DatabaseException;

    /**
     * currencyId is a boxed Integer here, so it can be null, while
     * getDatesStatisticTransactionsByItems takes a primitive int.
     */
    List<TransactionsOnCurrencySum> getDatesStatisticTransactionsByCurrency(ID budgetId, DateTime dateFrom, DateTime dateTo, Integer currencyId) throws DatabaseException;

    List<TransactionsOnItemSum> getDatesStatisticTransactionsByItems(ID budgetId, DateTime dateFrom, DateTime dateTo, int currencyId) throws DatabaseException;

    void changeGroupStatus(ID groupId, int budgetTransactionStatusId) throws DatabaseException;

    int getCorrectionsCount(ID transactionId) throws DatabaseException;

    /**
     * Takes a list of the same DTOs that saveBudgetTransaction takes one at a time.
     */
    void saveBudgetTransactionsInDbTransaction(List<SaveBudgetTransactionDto> transactions) throws DatabaseException;

    /**
     * Works on one Account entity rather than an id.
     */
    void refreshAccountAmountsForAccount(Account account) throws DatabaseException;

    void saveTransactionGroupPerformDate(ID groupId, DateTime performDate) throws DatabaseException;

    void saveTransactionListPerformDate(List<ID> transactionsIds, DateTime performDate) throws DatabaseException;

    int getTransactionsCountForBudget(ID budgetId) throws DatabaseException;

    long getUsageMillisForBudget(ID budgetId) throws DatabaseException;

    /**
     * Takes a list of currency ids and a result item id and returns entities. In contrast,
     * getLastTransactionsForPreFill takes one int currency and an item type and returns
     * TransactionAnalyzeData.
     */
    List<BudgetTransaction> getLastTransactionsForCommissionPreFill(ID budgetId, DateTime dateOfCreate, List<Integer> currencyId, int resultItemId) throws DatabaseException;

    DateTime getMyFirstTransactionCreationTime() throws DatabaseException;

    DateTime getMyLastTransactionCreationTime() throws DatabaseException;

    /**
     * Returns a yes-or-no answer against maxCount, while getMyTransactionsCount returns the number
     * itself.
     */
    boolean isMyTransactionsCountLesserThan(int maxCount) throws DatabaseException;

    int getMyTransactionsCount() throws DatabaseException;
}
