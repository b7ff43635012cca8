/*
 * Dictionary entry for a budget type; it adds nothing beyond id and full name.
 */
package com.pellalix.budget.businessobjects.dict.items;

import com.pellalix.budget.businessobjects.dict.DictionaryItem;

public interface BudgetTypeInfo extends DictionaryItem {
}
