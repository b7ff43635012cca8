/*
 * Builds a BudgetPlan table row from a server API BudgetPlanModel by copying the id, budget id,
 * start and end dates and times, actual flag and version time field for field.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;
import com.pellalix.budget.serverapi.model.common.BudgetPlanModel;

public class Converter_BudgetPlanModel_BudgetPlan extends
		Converter<BudgetPlanModel, BudgetPlan> {

	/**
	 * Unlike the plan item amount converters, this override declares no checked exception.
	 */
	@Override
	public BudgetPlan performConvert(BudgetPlanModel from) {
		BudgetPlan result = new BudgetPlan();
		result.id = from.id;
		result.budgetId = from.budget_id;
		result.startDate = from.start_date;
		result.startTime = from.start_time;
		result.endDate = from.end_date;
		result.endTime = from.end_time;
		result.isActual = from.is_actual;
		result.versionTime = from.version_time;
		return result;
	}

}
