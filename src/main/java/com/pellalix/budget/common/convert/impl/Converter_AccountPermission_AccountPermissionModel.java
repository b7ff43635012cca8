/*
 * Builds an AccountPermissionModel from an AccountPermission row by copying user, permission type,
 * account, enabled flag and version time. The model-to-row converter reads the same five fields,
 * so a round trip keeps all of them.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.AccountPermission;
import com.pellalix.budget.serverapi.model.common.AccountPermissionModel;

public class Converter_AccountPermission_AccountPermissionModel extends Converter<AccountPermission, AccountPermissionModel> {

    @Override
    public AccountPermissionModel performConvert(final AccountPermission from) {
        final AccountPermissionModel result = new AccountPermissionModel();
        result.user_id = from.userId;
        result.permission_type_id = from.permissionTypeId;
        result.account_id= from.accountId;
        result.is_enabled = from.isEnabled;
        result.version_time = from.versionTime;
        return result;
    }
}
