/*
 * Dictionary entry for a transaction kind; it adds no members of its own.
 */
package com.pellalix.budget.businessobjects.dict.spinner;

import com.pellalix.budget.businessobjects.dict.DictionaryItem;

public interface TransactionKindItem extends DictionaryItem {

}
