/*
 * Copies an account permission from the server model into a new AccountPermission row: user,
 * permission type, account, enabled flag and version time. These are the five fields the opposite
 * converter in this package writes.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.AccountPermission;
import com.pellalix.budget.serverapi.model.common.AccountPermissionModel;

public class Converter_AccountPermissionModel_AccountPermission extends Converter<AccountPermissionModel, AccountPermission> {

    @Override
    public AccountPermission performConvert(final AccountPermissionModel from) {
        final AccountPermission result = new AccountPermission();
        result.userId = from.user_id;
        result.permissionTypeId = from.permission_type_id;
        result.accountId= from.account_id;
        result.isEnabled = from.is_enabled;
        result.versionTime = from.version_time;
        return result;
    }
}
