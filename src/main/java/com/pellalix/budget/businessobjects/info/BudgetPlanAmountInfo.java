/*
 * Amounts for one budget plan and transaction type: the planned amount, sums over items and
 * transactions, a reserve, and whether item amounts exist, tied to a currency id.
 */
package com.pellalix.budget.businessobjects.info;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeable;

import java.math.BigDecimal;

public interface BudgetPlanAmountInfo extends CurrencyArrangeable {
    int getTransactionTypeId();
    ID getBudgetPlanId();
    BigDecimal getAmount();
    BigDecimal getSumItemsAmount();
    BigDecimal getSumTransactionsAmount();
    BigDecimal getReserveAmount();

    boolean haveItemAmounts();

    int getCurrencyId();
}
