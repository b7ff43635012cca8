/*
 * Amounts for one budget item within a plan, pairing planned and actual values with the sums of
 * child and actual amounts, tied to a currency id.
 */
package com.pellalix.budget.businessobjects.info;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeable;

import java.math.BigDecimal;

public interface BudgetPlanItemAmountInfo extends CurrencyArrangeable {
    ID getBudgetPlanId();
    ID getBudgetItemId();
    BigDecimal getAmount();
    BigDecimal getSumChildAmounts();
    BigDecimal getSumActualAmounts();
    BigDecimal getActualAmount();

    int getCurrencyId();
}
