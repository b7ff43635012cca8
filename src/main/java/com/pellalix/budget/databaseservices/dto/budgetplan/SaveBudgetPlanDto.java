/*
 * Budget plan save data: the owning budget plus Joda LocalDate start and end dates, with no time
 * of day.
 */
package com.pellalix.budget.databaseservices.dto.budgetplan;

import com.pellalix.budget.core.id.ID;

import org.joda.time.LocalDate;

public class SaveBudgetPlanDto {

    public ID id;
    public ID budgetId;
    public LocalDate startDate;
    public LocalDate endDate;
    public Boolean isActual;
}
