/*
 * Carries an amount and a reserve amount for one budget plan, tagged with currency and transaction
 * type codes.
 */
package com.pellalix.budget.databaseservices.dto.budgetplan;

import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class SaveBudgetPlanAmountDto {
    public ID budgetPlanId;
    public Integer currencyId;
    public BigDecimal amount;
    public BigDecimal reserveAmount;
    public Integer transactionTypeId;
    public Boolean isActual;
}
