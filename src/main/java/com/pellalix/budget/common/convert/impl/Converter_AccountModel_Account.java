/*
 * Maps a server account model onto a new Account row, renaming fields from snake_case to
 * camelCase.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.serverapi.model.common.AccountModel;

public class Converter_AccountModel_Account extends Converter<AccountModel, Account> {

    /**
     * Shared instance; performConvert keeps no state, so one object serves every caller.
     */
    public static final Converter<AccountModel, Account> INSTANCE = new Converter_AccountModel_Account();

    @Override
    protected Account performConvert(final AccountModel from) throws Exception {
        final Account result = new Account();
        result.id = from.id;
        result.name = from.name;
        result.iconId = from.icon_id;
        result.ownerId = from.owner_id;
        result.currencyId = from.currency_id;

        // The initial balance is always cleared rather than copied, and serverBalance is set to
        // the incoming balance, so the two match right after conversion.
        result.initialBalance = null;
        result.balance = from.balance;
        result.serverBalance = result.balance;
        result.balanceLimit = from.balance_limit;


        result.isActive = from.is_active;
        result.versionTime = from.version_time;
        result.creationDate = from.creation_date;
        return result;
    }
}
