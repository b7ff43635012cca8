/*
 * Copies a local UserCurrency row into the server model for sending. It maps the currency id,
 * enabled flag, sort order and version time one to one, renaming the camelCase fields to the
 * model's underscore names.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.UserCurrency;
import com.pellalix.budget.serverapi.model.common.UserCurrencyModel;

public class Converter_UserCurrency_UserCurrencyModel extends Converter<UserCurrency, UserCurrencyModel>
{
    @Override
    protected UserCurrencyModel performConvert(UserCurrency input) throws Exception
    {
        UserCurrencyModel model = new UserCurrencyModel();
        model.currency_id = input.currencyId;
        model.is_enabled = input.isEnabled;
        model.sort_order = input.sortOrder;
        model.version_time = input.versionTime;
        return model;
    }
}
