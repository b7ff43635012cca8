/*
 * Builds the server save request for a budget. It copies only the id, type, name, description,
 * actual flag and version time, so owner data is not sent.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.Budget;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetRequestModel;

public class Converter_Budget_SaveBudgetRequestModel extends Converter<Budget, SaveBudgetRequestModel>
{
    @Override
    public SaveBudgetRequestModel performConvert(Budget budget)
    {
        SaveBudgetRequestModel model = new SaveBudgetRequestModel();
        model.id = budget.id;
        model.type_id = budget.typeId;
        model.name = budget.name;
        model.description = budget.description;
        model.is_actual = budget.isActual;
        model.version_time = budget.versionTime;

        return model;
    }
}
