/*
 * Turns a friend record from the server API into a local user account. It copies the id, names,
 * alias, status and version time across, with the model's user_id becoming the account id.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.serverapi.model.common.FriendModel;

public class Converter_FriendModel_UserAccount extends Converter<FriendModel, UserAccount>
{
    @Override
    public UserAccount performConvert(FriendModel model)
    {
        // A new entity is created on each call. Any field not assigned here keeps its default
        // value.
        UserAccount userAccount = new UserAccount();
        userAccount.id = model.user_id;
        userAccount.firstName = model.first_name;
        userAccount.lastName = model.last_name;
        userAccount.alias = model.alias;
        userAccount.status = model.status;
        userAccount.versionTime = model.version_time;

        return userAccount;
    }
}
