/*
 * Copies a server user model into a local UserAccount row field by field: id, first and last name,
 * and version time; the account's alias and status are not assigned here.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.serverapi.model.common.MyUserModel;

public class Converter_MyUserModel_UserAccount extends Converter<MyUserModel, UserAccount>
{
    @Override
    protected UserAccount performConvert(MyUserModel input) throws Exception
    {
        UserAccount account = new UserAccount();
        account.id = input.id;
        account.firstName = input.first_name;
        account.lastName = input.last_name;
        account.versionTime = input.version_time;
        return account;
    }
}
