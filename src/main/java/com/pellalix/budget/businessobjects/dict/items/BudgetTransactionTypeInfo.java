/*
 * Dictionary entry for a budget transaction type, adding whether it can be planned.
 */
package com.pellalix.budget.businessobjects.dict.items;

import com.pellalix.budget.businessobjects.dict.DictionaryItem;

public interface BudgetTransactionTypeInfo extends DictionaryItem {
	public boolean canBePlanned();
}
