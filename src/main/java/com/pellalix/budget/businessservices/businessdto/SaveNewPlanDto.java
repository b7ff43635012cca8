/*
 * Holds the budget id and the start and end dates for a new plan.
 */
package com.pellalix.budget.businessservices.businessdto;

import com.pellalix.budget.core.id.ID;

import org.joda.time.LocalDate;

public class SaveNewPlanDto {
	public ID budgetId;
	public LocalDate startDate;
	public LocalDate endDate;
}
