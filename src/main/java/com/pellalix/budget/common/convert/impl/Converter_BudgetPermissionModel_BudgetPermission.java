/*
 * Copies a budget permission from the server model into a new BudgetPermission row: user,
 * permission type, budget, enabled flag and version time. These are the same five fields the
 * opposite converter in this package writes.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPermission;
import com.pellalix.budget.serverapi.model.common.BudgetPermissionModel;

public class Converter_BudgetPermissionModel_BudgetPermission extends Converter<BudgetPermissionModel, BudgetPermission> {

    public Converter_BudgetPermissionModel_BudgetPermission() {
    }

    @Override
    protected BudgetPermission performConvert(final BudgetPermissionModel from) throws Exception {
        final BudgetPermission result = new BudgetPermission();
        result.userId = from.user_id;
        result.permissionTypeId = from.permission_type_id;
        result.budgetId = from.budget_id;
        result.isEnabled = from.is_enabled;
        result.versionTime = from.version_time;
        return result;
    }
}
