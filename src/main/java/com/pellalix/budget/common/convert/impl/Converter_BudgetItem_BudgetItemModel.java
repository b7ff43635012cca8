/*
 * Builds a BudgetItemModel from a BudgetItem row by copying id, budget and parent ids, transaction
 * type, name, actual flag, sort order and version time. It is the exact inverse of the
 * model-to-row budget item converter, field for field.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;
import com.pellalix.budget.serverapi.model.common.BudgetItemModel;

public class Converter_BudgetItem_BudgetItemModel extends Converter<BudgetItem, BudgetItemModel> {

    @Override
    public BudgetItemModel performConvert(final BudgetItem from) {
        final BudgetItemModel result = new BudgetItemModel();
        result.id = from.id;
        result.budget_id = from.budgetId;
        result.parent_id = from.parentId;
        result.transaction_type_id = from.transactionTypeId;
        result.name = from.name;
        result.is_actual = from.isActual;
        result.sort_order = from.sortOrder;
        result.version_time = from.versionTime;
        return result;
    }
}
