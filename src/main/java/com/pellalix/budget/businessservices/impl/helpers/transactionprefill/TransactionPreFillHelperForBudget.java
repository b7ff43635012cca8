package com.pellalix.budget.businessservices.impl.helpers.transactionprefill;

import com.pellalix.budget.businessobjects.other.TransactionPreFill;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.transaction.TransactionAnalyzeData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Class that pre fills transition for provided budget
 */
public class TransactionPreFillHelperForBudget
{
    /**
     * If more then one key has equal score, then the list will be broken by maximum item list size
     */
    private int maxCount = 10;

    private final ID budgetId;
    private final int kindId;
    private final List<TransactionAnalyzeData> listToAnalyze;

    /**
     * Construct
     * @param budgetId budget id
     * @param kindId budget kind
     * @param list transactions to analyze
     */
    public TransactionPreFillHelperForBudget(ID budgetId, int kindId, List<TransactionAnalyzeData> list)
    {
        this.budgetId = budgetId;
        this.kindId = kindId;
        // The list is stored as given and read twice by analyzeAndGet.
        this.listToAnalyze = list;
    }

    /**
     * Set maximum list size to provide. If more the one possibility have equal score
     * then the list will be broken by this value
     * @param maxCount maximum list size to provide
     */
    public void setMaxCount(int maxCount)
    {
        this.maxCount = maxCount;
    }

    /**
     * Analyze and get pre fill transactions
     * @return pre fill
     */
    public List<TransactionPreFill> analyzeAndGet() throws Exception
    {
        // The first pass counts how often each account and each budget item appears.
        Counter<ID> accountCounter = new Counter<ID>();
        Counter<ID> itemCounter = new Counter<ID>();

        for (TransactionAnalyzeData data : listToAnalyze)
        {
            accountCounter.add(data.accountId);
            itemCounter.add(data.budgetItemId);
        }

        // Keeps the seven most used of each, and only those seen at least twice.
        Set<ID> mostUsedAccountIds = accountCounter.getMostCountedSet(7, 2);
        Set<ID> mostUsedBudgetItemIds = itemCounter.getMostCountedSet(7, 2);

        List<TransactionAnalyzeData> filteredList = new ArrayList<TransactionAnalyzeData>();
        for (TransactionAnalyzeData data : listToAnalyze)
        {
            // A transaction stays if its account or its budget item is frequent. Only these go on
            // to MostUsedFilter.
            if (mostUsedAccountIds.contains(data.accountId) ||
                    mostUsedBudgetItemIds.contains(data.budgetItemId))
            {
                filteredList.add(data);
            }
        }

        MostUsedFilter filter = new MostUsedFilter(filteredList);
        // maxCount caps the number of pre-fills returned.
        List<TransactionKey> keys = filter.analyze(maxCount);
        List<TransactionPreFill> list = new ArrayList<TransactionPreFill>();
        for (TransactionKey key : keys)
        {
            TransactionPreFillImpl fill = new TransactionPreFillImpl(kindId);
            fill.budgetId = budgetId;
            // Fields left out of the key are null, so the pre-fill leaves them unset.
            fill.accountId = key.getAccountId();
            fill.budgetItemId = key.getBudgetItemId();
            // Amount and currency are set only for keys built with an amount.
            if (key.getAmount() != null)
            {
                // The sign is dropped here, though grouping still kept incomes and expenses apart.
                fill.amount = key.getAmount().getValue().abs();
                fill.currencyId = key.getAmount().getCurrencyId();
            }
            list.add(fill);
        }

        return list;
    }

    /**
     * TransactionPreFill implementation
     */
    private static class TransactionPreFillImpl implements TransactionPreFill
    {
        private final int kindId;
        private ID budgetId;
        private ID accountId;
        private BigDecimal amount;
        private Integer currencyId;
        private ID budgetItemId;

        /**
         * Construct
         * @param kindId kind id
         */
        TransactionPreFillImpl(int kindId)
        {
            this.kindId = kindId;
        }

        @Override
        public int getKindId()
        {
            return kindId;
        }

        @Override
        public ID getBudgetId()
        {
            return budgetId;
        }

        @Override
        public ID getAccountId()
        {
            return accountId;
        }

        @Override
        public BigDecimal getAmount()
        {
            return amount;
        }

        @Override
        public Integer getCurrencyId()
        {
            return currencyId;
        }

        @Override
        public ID getBudgetItemId()
        {
            return budgetItemId;
        }
    }
}
