/*
 * Per-currency figures within a type summary: the summed amount, the largest absolute amount, and
 * a list of per-item amounts.
 */
package com.pellalix.budget.businessobjects.statistics;

import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeable;

import java.math.BigDecimal;
import java.util.List;

public interface TypeCurrencyAmount extends CurrencyArrangeable {
	
	int getCurrencyId();
	
	BigDecimal getSumAmount();
	
	BigDecimal getAbsMaxAmount();
	
	List<ItemAmount> getItemAmounts();
	
}
