/*
 * Turns a user's currency preference into a spinner CurrencyItem. It looks up the full Currency in
 * the dictionaries and passes it to a Currency converter that shares the same database service.
 * The preference's own enabled flag and sort order are not used.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.businessobjects.dict.spinner.CurrencyItem;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.Currency;
import com.pellalix.budget.databaseservices.db.orm.tables.UserCurrency;
import com.pellalix.budget.databaseservices.service.DatabaseService;

public class Converter_UserCurrency_CurrencyItem extends Converter<UserCurrency, CurrencyItem>
{

    private final DatabaseService databaseService;
    private final Converter_Currency_CurrencyItem internal;

    public Converter_UserCurrency_CurrencyItem(DatabaseService databaseService)
    {
        this.databaseService = databaseService;
        this.internal = new Converter_Currency_CurrencyItem(databaseService);
    }

    @Override
    protected CurrencyItem performConvert(UserCurrency input) throws Exception
    {
        Currency currency = databaseService.getDictionariesService().getCurrencyById(input.currencyId);
        return internal.convert(currency);
    }
    
}
