/*
 * Exposes a currency id by which items can be ordered by currency.
 */
package com.pellalix.budget.databaseservices.service.ifaces;

public interface CurrencyArrangeable {
	
	public Integer getArrangeableCurrencyId();
	
}
