/*
 * Sum of transaction amounts for one currency code.
 */
package com.pellalix.budget.databaseservices.dto.transaction;

import java.math.BigDecimal;

public class TransactionsOnCurrencySum {
    public Integer currencyId;
    public BigDecimal sumTransactions;
}
