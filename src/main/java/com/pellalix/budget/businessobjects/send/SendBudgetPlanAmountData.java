/*
 * Read-only record of one budget plan amount: the plan id, the currency, the amount and reserve
 * amount, an actuality flag, a version time and a transaction type.
 */
package com.pellalix.budget.businessobjects.send;

import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

import org.joda.time.DateTime;

/**
 * Data with budget plan amounts
 * 
 */
public interface SendBudgetPlanAmountData {
	
	public ID getBudgetPlanId();

	public Integer getCurrencyId();

	public BigDecimal getAmount();
	
	public BigDecimal getReserveAmount();
	
	public Boolean isActual();
	
	public DateTime getVersionTime();
	
	public Integer getTransactionTypeId();
	
}
