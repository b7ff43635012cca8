/*
 * Maps a BudgetPlanItemAmount table row back to a server API BudgetPlanItemAmountModel, the mirror
 * of the model-to-row converter. It copies the same six fields from camelCase names to snake_case
 * names.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanItemAmount;
import com.pellalix.budget.serverapi.model.common.BudgetPlanItemAmountModel;

public class Converter_BudgetPlanItemAmount_BudgetPlanItemAmountModel
		extends
		Converter<BudgetPlanItemAmount, BudgetPlanItemAmountModel> {

	@Override
	public BudgetPlanItemAmountModel performConvert(BudgetPlanItemAmount from)
			throws Exception {
		// Each call builds a new model, and the row is never written to.
		BudgetPlanItemAmountModel result = new BudgetPlanItemAmountModel();
		result.budget_item_id = from.budgetItemId;
		result.budget_plan_id = from.budgetPlanId;
		result.currency_id = from.currencyId;
		result.amount = from.amount;
		result.is_actual = from.isActual;
		result.version_time = from.versionTime;
		return result;
	}

}
