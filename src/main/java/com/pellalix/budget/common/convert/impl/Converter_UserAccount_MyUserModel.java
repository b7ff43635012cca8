/*
 * Copies a local UserAccount row into the server user model, the reverse of the
 * MyUserModel-to-UserAccount mapping, carrying only id, first and last name, and version time;
 * alias and status are left out.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.serverapi.model.common.MyUserModel;

public class Converter_UserAccount_MyUserModel extends Converter<UserAccount, MyUserModel>
{
    @Override
    protected MyUserModel performConvert(UserAccount input) throws Exception
    {
        MyUserModel model = new MyUserModel();
        model.id = input.id;
        model.first_name = input.firstName;
        model.last_name = input.lastName;
        model.version_time = input.versionTime;
        return model;
    }
}
