/*
 * Transaction save data holding both a transaction cost and a balance change amount, with separate
 * transaction and account currency codes, plus group fields.
 */
package com.pellalix.budget.databaseservices.dto.transaction;

import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class SaveBudgetTransactionDto {
    public ID id;
    public ID budgetId;
    public ID budgetItemId;
    public DateTime performDate;
    public Integer accountCurrencyId;
    public Integer currencyId;
    public BigDecimal transactionCost;
    public BigDecimal balanceChangeAmount;
    public ID accountId;
    public String description;
    public Integer transactionKindId;
    public Integer statusId;
    /**
     * The three group fields are nullable, like every other field here.
     */
    public Integer groupType;
    public Integer groupCount;
    public ID groupId;
}
