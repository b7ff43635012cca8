/*
 * Converts plan dates to instants. An end date maps to the start of the next day, which gives an
 * exclusive upper bound.
 */
package com.pellalix.budget.businessservices.utils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class BudgetPlanUtils {
	
	public static DateTime fromStartDate(LocalDate startDate) {
		return startDate.toDateTimeAtStartOfDay();
	}
	
	public static DateTime fromEndDate(LocalDate startDate) {
		return startDate.plusDays(1).toDateTimeAtStartOfDay();
	}
	
}
