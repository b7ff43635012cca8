/*
 * Summary for one transaction type and budget over a start-to-end time span, broken down into
 * per-currency amounts.
 */
package com.pellalix.budget.businessobjects.statistics;

import com.pellalix.budget.core.id.ID;

import java.util.List;

import org.joda.time.DateTime;

public interface SummaryTypeAmount {
	
	int getTransactionTypeId();
	
	ID getBudgetId();
	
	DateTime getStartTime();
	DateTime getEndTime();
	
	List<TypeCurrencyAmount> getCurrencyAmounts();
	
}
