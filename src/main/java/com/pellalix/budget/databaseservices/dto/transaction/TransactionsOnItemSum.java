/*
 * Sum of transaction amounts for one budget item in one currency.
 */
package com.pellalix.budget.databaseservices.dto.transaction;

import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class TransactionsOnItemSum {
    public ID budgetItemId;
    public Integer currencyId;
    public BigDecimal sumTransactions;
}
