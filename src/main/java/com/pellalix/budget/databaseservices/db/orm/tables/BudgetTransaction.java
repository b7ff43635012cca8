/*
 * Holds one transaction on an account within a budget. It carries local and server-side balance
 * change, status and account, the value in its own currency, and grouping data. It round-trips
 * through the cache by writing and reading the same keyed fields, and compareTo sorts it by
 * performDate. A helper builds a date-plus-id string for comparisons, and five code fields go to
 * the dictionary checker.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheWriter;
import com.pellalix.budget.cache.manager.Cacheable;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendableEntity;
import com.pellalix.budget.databaseservices.util.HexDate;
import com.pellalix.budget.syncservices.runnable.DictionaryReferenceChecker;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class BudgetTransaction implements AsyncSendableEntity, Cacheable, Comparable<BudgetTransaction> {

    public ID id;
    public ID performerId;
    public Integer transactionKindId;

    public DateTime performDate;

    public ID budgetId;
    public ID budgetItemId;
    public String description;
    public ID accountId;
    public Integer accountCurrencyId;
    public BigDecimal balanceChangeAmount;
    public BigDecimal resultBalance;

    public BigDecimal serverBalanceChange;

    public ID serverAccountId;
    public Integer serverStatusId;

    public BigDecimal transactionValue;
    public Integer valueCurrencyId;

    public DateTime versionTime;
    public Integer statusId;

    /**
     * The two account snapshots and creationTime are neither written by cacheWrite nor read by
     * cacheRead, so after a cache read they keep whatever value the object already had.
     */
    public Account accountBefore;
    public Account accountAfter;
    public DateTime creationTime;

    public ID groupId;
    public Integer groupType;
    public Integer groupCount;

    /**
     * Returns null for a null date. Otherwise it joins HexDate's hex form of the date, a dash, and
     * the id's string form, so a null id appears as "null".
     */
    public static String toDateComparable(DateTime date, ID transactionId) {
        if (date == null) {
            return null;
        }

        return HexDate.hexValue(date) + "-" + transactionId;
    }

    @Override
    public DateTime getVersionTime() {
        return versionTime;
    }

    @Override
    public void setVersionTime(DateTime versionTime) {
        this.versionTime = versionTime;
    }

    @Override
    public void checkDictionaryReferences(DictionaryReferenceChecker checker) throws Exception {
        // Status is checked twice, for the server copy and for the local one; currency is likewise
        // checked for the account and for the transaction value.
        checker.validateBudgetTransactionStatus(serverStatusId);
        checker.validateBudgetTransactionStatus(statusId);

        checker.validateBudgetTransactionKind(transactionKindId);

        checker.validateCurrency(accountCurrencyId);
        checker.validateCurrency(valueCurrencyId);
    }

    @Override
    public void cacheWrite(CacheWriter writer) throws Exception {
        // All 21 key strings here must match those in cacheRead one for one, or the renamed field
        // is lost on a round trip.
        writer.writeId("id", id);
        writer.writeId("performerId", performerId);
        writer.writeInt("transactionKindId", transactionKindId);
        writer.writeDateTime("performDate", performDate);
        writer.writeId("budgetId", budgetId);
        writer.writeId("budgetItemId", budgetItemId);
        writer.writeString("description", description);
        writer.writeId("accountId", accountId);
        writer.writeInt("accountCurrencyId", accountCurrencyId);
        writer.writeDecimal("balanceChangeAmount", balanceChangeAmount);
        writer.writeDecimal("resultBalance", resultBalance);
        writer.writeDecimal("serverBalanceChange", serverBalanceChange);
        writer.writeId("serverAccountId", serverAccountId);
        writer.writeInt("serverStatusId", serverStatusId);
        writer.writeDecimal("transactionValue", transactionValue);
        writer.writeInt("valueCurrencyId", valueCurrencyId);
        writer.writeDateTime("versionTime", versionTime);
        writer.writeInt("statusId", statusId);
        writer.writeId("groupId", groupId);
        writer.writeInt("groupType", groupType);
        writer.writeInt("groupCount", groupCount);
    }

    @Override
    public void cacheRead(CacheReader reader) throws Exception {
        id = reader.readId("id");
        performerId = reader.readId("performerId");
        transactionKindId = reader.readInt("transactionKindId");
        performDate = reader.readDateTime("performDate");
        budgetId = reader.readId("budgetId");
        budgetItemId = reader.readId("budgetItemId");
        description = reader.readString("description");
        accountId = reader.readId("accountId");
        accountCurrencyId = reader.readInt("accountCurrencyId");
        balanceChangeAmount = reader.readDecimal("balanceChangeAmount");
        resultBalance = reader.readDecimal("resultBalance");
        serverBalanceChange = reader.readDecimal("serverBalanceChange");
        serverAccountId = reader.readId("serverAccountId");
        serverStatusId = reader.readInt("serverStatusId");
        transactionValue = reader.readDecimal("transactionValue");
        valueCurrencyId = reader.readInt("valueCurrencyId");
        versionTime = reader.readDateTime("versionTime");
        statusId = reader.readInt("statusId");
        groupId = reader.readId("groupId");
        groupType = reader.readInt("groupType");
        groupCount = reader.readInt("groupCount");
    }

    public String getPerformDateComparable() {
        // Appends this transaction's own id after the date, so two transactions with the same
        // performDate still yield different strings when their ids print differently.
        return toDateComparable(performDate, id);
    }

    @Override
    public int compareTo(BudgetTransaction another) {
        // Orders by performDate alone: two transactions at the same instant compare as 0 whatever
        // their ids, and this transaction's performDate must be non-null.
        return performDate.compareTo(another.performDate);
    }
}
