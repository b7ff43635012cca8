/*
 * Mutable holder for budget plan amount data: callers set the public fields directly and the
 * getters hand them back unchanged.
 */
package com.pellalix.budget.businessobjects.impl;

import com.pellalix.budget.businessobjects.send.SendBudgetPlanAmountData;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class SendBudgetPlanAmountDataImpl implements SendBudgetPlanAmountData {
    public ID budgetPlanId;
    /**
     * Boxed fields default to null and come back as null when unset, so callers must check them
     * before unboxing.
     */
    public Integer transactionTypeId;
    public Integer currencyId;
    public BigDecimal amount;
    public DateTime versionTime;
    public Boolean isActual;
    public BigDecimal reserveAmount;

    @Override
    public ID getBudgetPlanId() {
        return budgetPlanId;
    }

    @Override
    public Integer getTransactionTypeId() {
        return transactionTypeId;
    }

    @Override
    public Integer getCurrencyId() {
        return currencyId;
    }

    @Override
    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public BigDecimal getReserveAmount() {
        return reserveAmount;
    }

    @Override
    public DateTime getVersionTime() {
        return versionTime;
    }

    /**
     * Returns a Boolean that is null when isActual was never set.
     */
    @Override
    public Boolean isActual() {
        return isActual;
    }
}
