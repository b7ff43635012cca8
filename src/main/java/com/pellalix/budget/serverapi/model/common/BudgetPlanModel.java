/*
 * Data holder for a budget plan period that belongs to a budget.
 */
package com.pellalix.budget.serverapi.model.common;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class BudgetPlanModel extends JSONModel {
	public ID id;
	public ID budget_id;
	/**
	 * The LocalDate fields hold calendar dates with no time or zone, while the DateTime fields
	 * beside them hold instants that carry a zone.
	 */
	public LocalDate start_date;
	public LocalDate end_date;
	public DateTime start_time;
	public DateTime end_time;
	public Boolean is_actual;
	public DateTime version_time;
}
