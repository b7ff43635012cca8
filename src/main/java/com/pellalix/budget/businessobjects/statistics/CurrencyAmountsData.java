/*
 * Holds a list of per-currency summed transaction amounts for statistics.
 */
package com.pellalix.budget.businessobjects.statistics;

import java.util.List;

public interface CurrencyAmountsData {

	List<SumTransactionByCurrencyAmount> getAmounts();

}
