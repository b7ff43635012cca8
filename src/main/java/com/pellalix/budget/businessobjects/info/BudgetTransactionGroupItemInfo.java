/*
 * Read-only data for one item inside a transaction group: its account, budget, budget item, kind
 * and amount.
 */
package com.pellalix.budget.businessobjects.info;

import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public interface BudgetTransactionGroupItemInfo {

    ID getId();

    ID getAccountId();
    ID getBudgetId();
    ID getBudgetItemId();

    int getKindId();

    BigDecimal getAmount();
}
