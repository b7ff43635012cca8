package com.pellalix.budget.businessservices.impl.helpers.transactionprefill;

import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.common.util.HashUtils;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.transaction.TransactionAnalyzeData;

/**
 * Transaction key
 */
class TransactionKey implements Accumulator.ScoreHolder
{
    private final ID accountId;
    private final ID budgetItemId;
    private final Amount amount;
    private final int score;

    /**
     * Construct
     * @param analyzeData transaction data
     * @param useAccount true if accountId must be used
     * @param useBudgetItem true if budgetItemId is using
     * @param useAmount true if amount using
     * @param score score
     */
    TransactionKey(TransactionAnalyzeData analyzeData, boolean useAccount, boolean useBudgetItem,
                   boolean useAmount, int score)
    {
        // Unused parts stay null. Keys of one shape built from different transactions are equal
        // when their used fields match, and keys of different shapes never are.
        this.accountId = useAccount ? analyzeData.accountId : null;
        this.budgetItemId = useBudgetItem ? analyzeData.budgetItemId : null;
        this.amount = useAmount ? new Amount(analyzeData) : null;
        this.score = score;
    }

    @Override
    public int getScore()
    {
        return score;
    }

    /**
     * Get account id
     * @return id or null
     */
    public ID getAccountId()
    {
        return accountId;
    }

    /**
     * Get budget item id
     * @return id
     */
    public ID getBudgetItemId()
    {
        return budgetItemId;
    }

    /**
     * Get amount
     * @return amount
     */
    public Amount getAmount()
    {
        return amount;
    }

    @Override
    public boolean equals(Object obj)
    {
        // The score is not compared or hashed, so keys with the same fields but different scores
        // are the same map key. The cast assumes obj is a TransactionKey.
        TransactionKey o = (TransactionKey) obj;
        return CompareUtils.isEquals(accountId, o.accountId)
                && CompareUtils.isEquals(budgetItemId, o.budgetItemId)
                && CompareUtils.isEquals(amount, o.amount);
    }


    @Override
    public int hashCode()
    {
        // XOR of the three part hashes, matching the fields compared in equals.
        return HashUtils.hashObject(accountId) ^ HashUtils.hashObject(budgetItemId)
                ^ HashUtils.hashObject(amount);
    }
}
