/*
 * Summed transaction amount for one currency, with a preformatted text form, also usable as a
 * CurrencyArrangeable.
 */
package com.pellalix.budget.businessobjects.statistics;

import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeable;

import java.math.BigDecimal;

public interface SumTransactionByCurrencyAmount extends CurrencyArrangeable {

	public int getCurrencyId();
	public BigDecimal getAmount();

	public String getAmountFormatted();

}
