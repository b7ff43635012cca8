/*
 * Builds currency entries for selection lists. Each entry holds the currency entity and a name
 * resolved through the dictionaries service from its nameId at conversion time. getFullName joins
 * the currency code and that name. getSimpleName returns only the name.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.businessobjects.dict.spinner.CurrencyItem;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.Currency;
import com.pellalix.budget.databaseservices.service.DatabaseService;

public class Converter_Currency_CurrencyItem extends Converter<Currency, CurrencyItem>
{
    private final DatabaseService databaseService;

    public Converter_Currency_CurrencyItem(DatabaseService databaseService)
    {
        this.databaseService = databaseService;
    }

    @Override
    protected CurrencyItem performConvert(Currency currency) throws Exception
    {
        // The name is looked up once per conversion and kept in the entry. The code and id are
        // read from the entity on each call.
        String name = databaseService.getDictionariesService().getName(currency.nameId);
        return new CurrencyItemImpl(currency, name);
    }

    private static class CurrencyItemImpl implements CurrencyItem
    {
        private final Currency currency;
        private final String name;

        CurrencyItemImpl(Currency currency, String name)
        {
            this.currency = currency;
            this.name = name;
        }

        @Override
        public String getCode()
        {
            return currency.code;
        }

        @Override
        public int getId()
        {
            return currency.id;
        }

        @Override
        public String getFullName()
        {
            // Example: code "EUR" with name "Euro" gives "EUR - Euro".
            return currency.code + " - " + name;
        }

        @Override
        public String getSimpleName()
        {
            return name;
        }
    }
}
