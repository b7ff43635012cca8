/*
 * Builds a server API BudgetPlanModel from a BudgetPlan table row, the reverse of the model-to-row
 * plan converter. It copies the same eight fields from camelCase names to snake_case names.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;
import com.pellalix.budget.serverapi.model.common.BudgetPlanModel;

public class Converter_BudgetPlan_BudgetPlanModel extends
		Converter<BudgetPlan, BudgetPlanModel> {

	@Override
	public BudgetPlanModel performConvert(BudgetPlan from) {
		// A new model is created on each call, and the plan row is only read.
		BudgetPlanModel result = new BudgetPlanModel();
		result.id = from.id;
		result.budget_id = from.budgetId;
		result.start_date = from.startDate;
		result.start_time = from.startTime;
		result.end_date = from.endDate;
		result.end_time = from.endTime;
		result.is_actual = from.isActual;
		result.version_time = from.versionTime;
		return result;
	}

}
