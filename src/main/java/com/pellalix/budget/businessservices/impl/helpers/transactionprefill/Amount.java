package com.pellalix.budget.businessservices.impl.helpers.transactionprefill;

import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.common.util.DecimalUtils;
import com.pellalix.budget.databaseservices.dto.transaction.TransactionAnalyzeData;

import java.math.BigDecimal;

/**
 * Just stores amount sign value and currency
 */
class Amount
{
    /**
     * Amount value
     */
    private final BigDecimal value;

    /**
     * Currency Id
     */
    private final int currencyId;

    /**
     * Construct
     * @param analyzeData data
     */
    public Amount(TransactionAnalyzeData analyzeData)
    {
        // The sign of the balance change is kept, so an income and an expense of the same size are
        // different amounts.
        this.value = analyzeData.balanceChangeAmount;
        this.currencyId = analyzeData.accountCurrencyId;
    }

    /**
     * Get amount value
     * @return value
     */
    public BigDecimal getValue()
    {
        return value;
    }

    /**
     * Get currency id
     * @return id
     */
    public int getCurrencyId()
    {
        return currencyId;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality needs both the decimal value and the currency to match. The cast assumes obj is
        // an Amount.
        Amount o = (Amount) obj;
        return DecimalUtils.isEquals(value, o.value)
                && CompareUtils.isEquals(currencyId, o.currencyId);
    }

    @Override
    public int hashCode()
    {
        // Needs a non-null value.
        return value.hashCode() ^ currencyId;
    }
}
