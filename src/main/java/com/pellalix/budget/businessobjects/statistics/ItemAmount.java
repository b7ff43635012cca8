/*
 * Pairs a budget item id and name with its summed result amount.
 */
package com.pellalix.budget.businessobjects.statistics;

import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public interface ItemAmount {

	ID getBudgetItemId();
	
	String getItemName();
	
	BigDecimal getSumResult();
	
}
