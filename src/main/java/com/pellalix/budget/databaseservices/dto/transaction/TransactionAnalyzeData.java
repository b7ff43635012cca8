/*
 * Minimal transaction view for analysis: budget item, balance change, account and its currency
 * code.
 */
package com.pellalix.budget.databaseservices.dto.transaction;

import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class TransactionAnalyzeData {
    public ID budgetItemId;
    public BigDecimal balanceChangeAmount;
    public Integer accountCurrencyId;
    public ID accountId;
}
