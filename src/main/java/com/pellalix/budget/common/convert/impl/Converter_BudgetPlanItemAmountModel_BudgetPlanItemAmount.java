/*
 * Maps a server API BudgetPlanItemAmountModel onto a new BudgetPlanItemAmount table row by copying
 * its six fields one to one, from the model's snake_case names to the row's camelCase names.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanItemAmount;
import com.pellalix.budget.serverapi.model.common.BudgetPlanItemAmountModel;

public class Converter_BudgetPlanItemAmountModel_BudgetPlanItemAmount
		extends Converter<BudgetPlanItemAmountModel, BudgetPlanItemAmount> {

	@Override
	public BudgetPlanItemAmount performConvert(BudgetPlanItemAmountModel from)
			throws Exception {
		// A new row object is built on each call and the input model is never written to.
		BudgetPlanItemAmount result = new BudgetPlanItemAmount();
		result.budgetItemId = from.budget_item_id;
		result.budgetPlanId = from.budget_plan_id;
		result.currencyId = from.currency_id;
		result.amount = from.amount;
		result.isActual = from.is_actual;
		result.versionTime = from.version_time;
		return result;
	}

}
