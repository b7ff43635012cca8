/*
 * Copies a server budget item model into a new BudgetItem row: id, budget and parent ids,
 * transaction type, name, actual flag, sort order and version time. Field names change from
 * snake_case to camelCase, and values are copied with no checks or defaults.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;
import com.pellalix.budget.serverapi.model.common.BudgetItemModel;

public class Converter_BudgetItemModel_BudgetItem extends Converter<BudgetItemModel, BudgetItem> {

    @Override
    public BudgetItem performConvert(final BudgetItemModel from) {
        final BudgetItem result = new BudgetItem();
        result.id = from.id;
        result.budgetId = from.budget_id;
        result.parentId = from.parent_id;
        result.transactionTypeId = from.transaction_type_id;
        result.name = from.name;
        result.isActual = from.is_actual;
        result.sortOrder = from.sort_order;
        result.versionTime = from.version_time;
        return result;
    }
}
