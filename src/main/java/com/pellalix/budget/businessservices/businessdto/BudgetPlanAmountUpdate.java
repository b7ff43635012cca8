/*
 * Sets a budget plan's amount and reserve amount for one transaction type in one currency.
 */
package com.pellalix.budget.businessservices.businessdto;

import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class BudgetPlanAmountUpdate {
	public ID budgetPlanId;
	public Integer transactionTypeId;
	public Integer currencyId;
	public BigDecimal amount;
	public BigDecimal reserveAmount;
}
