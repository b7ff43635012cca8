/*
 * Copies a server currency-preference model into a local UserCurrency row. It carries the currency
 * id, enabled flag, sort order and version time unchanged and does no lookup or validation.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.UserCurrency;
import com.pellalix.budget.serverapi.model.common.UserCurrencyModel;

public class Converter_UserCurrencyModel_UserCurrency extends Converter<UserCurrencyModel, UserCurrency>
{
    @Override
    protected UserCurrency performConvert(UserCurrencyModel input) throws Exception
    {
        UserCurrency userCurrency = new UserCurrency();
        userCurrency.currencyId = input.currency_id;
        userCurrency.isEnabled = input.is_enabled;
        userCurrency.sortOrder = input.sort_order;
        userCurrency.versionTime = input.version_time;
        return userCurrency;
    }    
}
