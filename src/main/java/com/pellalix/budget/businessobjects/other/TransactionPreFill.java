package com.pellalix.budget.businessobjects.other;

import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

/**
 *
 * Interface to pass transaction result fields for pre-filling
 *
 */
public interface TransactionPreFill {
	public int getKindId();
	public ID getBudgetId();
	public ID getBudgetItemId();
	public ID getAccountId();
	public Integer getCurrencyId();
	public BigDecimal getAmount();
}
