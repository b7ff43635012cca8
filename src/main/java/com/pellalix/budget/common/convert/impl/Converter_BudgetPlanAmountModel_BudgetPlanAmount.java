/*
 * Copies a server budget plan amount model into a new BudgetPlanAmount row: plan id, transaction
 * type, currency, amount, reserve amount, actual flag and version time. Fields are renamed from
 * snake_case to camelCase with no checks or defaults.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanAmount;
import com.pellalix.budget.serverapi.model.common.BudgetPlanAmountModel;

public class Converter_BudgetPlanAmountModel_BudgetPlanAmount extends Converter<BudgetPlanAmountModel, BudgetPlanAmount> {

    @Override
    public BudgetPlanAmount performConvert(final BudgetPlanAmountModel from) {
        final BudgetPlanAmount result = new BudgetPlanAmount();
        result.budgetPlanId = from.budget_plan_id;
        result.transactionTypeId = from.transaction_type_id;
        result.currencyId = from.currency_id;
        result.amount = from.amount;
        result.reserveAmount = from.reserve_amount;
        result.isActual = from.is_actual;
        result.versionTime = from.version_time;
        return result;
    }
}
