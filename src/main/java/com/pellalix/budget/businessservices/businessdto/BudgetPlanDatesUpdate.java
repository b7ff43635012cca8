/*
 * Holds a new start date and a new end date for one budget plan, as Joda local dates.
 */
package com.pellalix.budget.businessservices.businessdto;

import com.pellalix.budget.core.id.ID;

import org.joda.time.LocalDate;

public class BudgetPlanDatesUpdate {
	public ID budgetPlanId;
	public LocalDate newStartDate;
	public LocalDate newEndDate;
}
