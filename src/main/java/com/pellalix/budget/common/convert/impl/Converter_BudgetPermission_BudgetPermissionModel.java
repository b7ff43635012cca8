/*
 * Builds a BudgetPermissionModel from a BudgetPermission row by copying user, permission type,
 * budget, enabled flag and version time. The model-to-row converter reads the same five fields, so
 * a round trip keeps all of them.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPermission;
import com.pellalix.budget.serverapi.model.common.BudgetPermissionModel;

public class Converter_BudgetPermission_BudgetPermissionModel extends Converter<BudgetPermission, BudgetPermissionModel> {

    public Converter_BudgetPermission_BudgetPermissionModel() {
    }

    @Override
    protected BudgetPermissionModel performConvert(final BudgetPermission from) throws Exception {
        final BudgetPermissionModel result = new BudgetPermissionModel();
        result.user_id = from.userId;
        result.permission_type_id = from.permissionTypeId;
        result.budget_id = from.budgetId;
        result.is_enabled = from.isEnabled;
        result.version_time = from.versionTime;
        return result;
    }
}
