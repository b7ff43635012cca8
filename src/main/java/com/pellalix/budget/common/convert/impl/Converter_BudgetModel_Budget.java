/*
 * Maps a server budget model into a new Budget row. It copies id, type, owner, name, description,
 * version time, the actual and trial flags and the access expiration time, with no change to any
 * value.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.Budget;
import com.pellalix.budget.serverapi.model.common.BudgetModel;

public class Converter_BudgetModel_Budget extends Converter<BudgetModel, Budget> {

    @Override
    public Budget performConvert(final BudgetModel from) {
        final Budget result = new Budget();
        result.id = from.id;
        result.typeId = from.type_id;
        result.ownerId = from.owner_id;
        result.name = from.name;
        result.description = from.description;
        result.versionTime = from.version_time;
        result.isActual = from.is_actual;
        result.isTrialAvailable = from.is_trial_available;
        result.accessExpirationTime = from.access_expiration_time;
        return result;
    }
}
