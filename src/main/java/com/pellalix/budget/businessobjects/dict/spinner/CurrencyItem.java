/*
 * Dictionary entry for a currency, adding a code and a short name.
 */
package com.pellalix.budget.businessobjects.dict.spinner;

import com.pellalix.budget.businessobjects.dict.DictionaryItem;

public interface CurrencyItem extends DictionaryItem {
    String getCode();

    String getSimpleName();
}
