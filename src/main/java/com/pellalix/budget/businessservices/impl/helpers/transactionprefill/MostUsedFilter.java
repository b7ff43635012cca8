/*
 * Picks the transaction patterns that recur most often. Each transaction is filed under five keys
 * mixing account, budget item and amount, each with its own score. Keys are ranked by transaction
 * count times score, and each transaction is then kept only under the top key it belongs to,
 * repeating until no transaction moves.
 */
package com.pellalix.budget.businessservices.impl.helpers.transactionprefill;

import com.pellalix.budget.databaseservices.dto.transaction.TransactionAnalyzeData;

import java.util.LinkedList;
import java.util.List;

/**
 * Attempt to filter most used from provided data
 */
class MostUsedFilter
{
    private final List<TransactionAnalyzeData> transactions;

    /**
     * Construct
     * @param transactions transactions to analyze
     */
    public MostUsedFilter(List<TransactionAnalyzeData> transactions)
    {
        this.transactions = transactions;
    }

    /**
     * Analyze transactions
     * @param listSize most used list size
     * @return filtered list
     */
    List<TransactionKey> analyze(int listSize)
    {
        Accumulator<TransactionKey,TransactionAnalyzeData> accumulator = new Accumulator<TransactionKey, TransactionAnalyzeData>();
        for (TransactionAnalyzeData analyzeData : transactions)
        {
            for (TransactionKey key : getAllPossibleKeys(analyzeData))
            {
                accumulator.add(key, analyzeData);
            }
        }

        // Each pass that removes anything shrinks the total number of filed entries, so the loop
        // ends once a pass removes nothing.
        do
        {
            // Drops keys backed by fewer than two transactions, including keys emptied by the
            // previous pass.
            accumulator.clean(2);
            boolean clean = false;
            for (TransactionKey key : accumulator.getMostCountedList(listSize, 2))
            {
                for (TransactionAnalyzeData analyzeData : accumulator.getAccumulatedValues(key))
                {
                    for (TransactionKey key1 : getAllPossibleKeys(analyzeData))
                    {
                        if (!key1.equals(key))
                        {
                            // Taking the transaction out of every other key, other top keys
                            // included, stops one transaction from boosting several rankings.
                            clean |= accumulator.remove(key1, analyzeData);
                        }
                    }
                }
            }

            if (!clean)
            {
                return accumulator.getMostCountedList(listSize, 2);
            }
        }
        while (true);
    }

    /**
     * Get all possible keys for provided analyze data
     * @param analyzeData analyze data
     * @return list of keys
     */
    private List<TransactionKey> getAllPossibleKeys(TransactionAnalyzeData analyzeData)
    {
        List<TransactionKey> list = new LinkedList<TransactionKey>();
        // Full matches score 10, so three identical transactions (3 × 10 = 30) outrank a budget
        // item used twenty times alone (20 × 1 = 20).
        list.add(new TransactionKey(analyzeData, true, true, true, 10));
        list.add(new TransactionKey(analyzeData, true, true, false, 2));
        list.add(new TransactionKey(analyzeData, false, true, true, 2));
        list.add(new TransactionKey(analyzeData, false, true, false, 1));
        list.add(new TransactionKey(analyzeData, true, false, false, 2));
        return list;
    }
}
