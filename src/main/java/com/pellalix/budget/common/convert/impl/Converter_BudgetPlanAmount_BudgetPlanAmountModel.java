/*
 * Builds a BudgetPlanAmountModel from a BudgetPlanAmount row by copying plan id, transaction type,
 * currency, amount, reserve amount, version time and actual flag. It mirrors the model-to-row plan
 * amount converter, so these seven fields survive a round trip.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanAmount;
import com.pellalix.budget.serverapi.model.common.BudgetPlanAmountModel;

public class Converter_BudgetPlanAmount_BudgetPlanAmountModel extends Converter<BudgetPlanAmount, BudgetPlanAmountModel> {

    @Override
    public BudgetPlanAmountModel performConvert(final BudgetPlanAmount from) {
        final BudgetPlanAmountModel result = new BudgetPlanAmountModel();
        result.budget_plan_id = from.budgetPlanId;
        result.transaction_type_id = from.transactionTypeId;
        result.currency_id = from.currencyId;
        result.amount = from.amount;
        result.reserve_amount = from.reserveAmount;
        result.version_time = from.versionTime;
        result.is_actual = from.isActual;
        return result;
    }
}
