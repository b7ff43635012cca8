/*
 * Builds a save-account request from an Account row. It sends the id, name, icon, currency,
 * initial balance, balance limit, active flag and version time. The balance, serverBalance and
 * ownerId are not copied into the request.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.serverapi.model.account.SaveAccountRequestModel;

public class Converter_Account_SaveAccountRequestModel extends Converter<Account, SaveAccountRequestModel> {

    @Override
    public SaveAccountRequestModel performConvert(Account from) {
        final SaveAccountRequestModel result = new SaveAccountRequestModel();
        result.id = from.id;
        result.name = from.name;
        result.icon_id = from.iconId;
        result.currency_id = from.currencyId;

        result.initial_balance = from.initialBalance;
        result.balance_limit = from.balanceLimit;

        result.is_active = from.isActive;
        result.version_time = from.versionTime;
        return result;
    }
}
