/*
 * Data holder for a plan amount, identified by a budget plan and a transaction type code, with a
 * main amount, a reserve amount and a currency code.
 */
package com.pellalix.budget.serverapi.model.common;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class BudgetPlanAmountModel extends JSONModel {
	public ID budget_plan_id;
	public Integer transaction_type_id;
	/**
	 * Both amounts are BigDecimal, so sums of them stay exact.
	 */
	public BigDecimal amount;
	public BigDecimal reserve_amount;
	public Integer currency_id;
	public Boolean is_actual;
	public DateTime version_time;
}
