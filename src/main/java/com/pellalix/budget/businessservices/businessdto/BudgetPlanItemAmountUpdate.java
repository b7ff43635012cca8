/*
 * Sets the amount planned for one budget item, within one plan, in one currency.
 */
package com.pellalix.budget.businessservices.businessdto;

import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class BudgetPlanItemAmountUpdate {
	public ID budgetItemId;
	public ID budgetPlanId;
	public Integer currencyId;
	public BigDecimal amount;
}
