/*
 * A budget plan period, exposed both as calendar dates and as date-times, with status, actual
 * flag, and derived lengths in days, days remaining and milliseconds.
 */
package com.pellalix.budget.businessobjects.list;

import com.pellalix.budget.businessobjects.values.BudgetPlanStatus;
import com.pellalix.budget.core.id.ID;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public interface BudgetPlanInfo {
    ID getId();
    ID getBudgetId();
    String getName();
    LocalDate getStartDate();
    LocalDate getEndDate();
    DateTime getStartTime();
    DateTime getEndTime();
    BudgetPlanStatus getStatus();
    boolean isActual();

    int getDays();
    int getDaysLeft();
    long getDurationMillis();
}
