/*
 * Data holder for the amount a budget plan assigns to one budget item in a given currency, with an
 * actual flag and a version time.
 */
package com.pellalix.budget.serverapi.model.common;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class BudgetPlanItemAmountModel extends JSONModel {
	public ID budget_plan_id;
	public ID budget_item_id;
	public BigDecimal amount;
	public Integer currency_id;
	public Boolean is_actual;
	public DateTime version_time;
}
