/*
 * Maps a statistics setting name to the time-metric shift values it can take, and turns a stored
 * string back into one of those values. getValue calls getForType and then compares each value's
 * settings store name, so the four NAME_ keys must match the strings passed in.
 */
package com.pellalix.budget.businessobjects.statistics;

import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.StartDayOfMonth;
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.StartDayOfWeek;
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.StartMonthOfQuarter;
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.StartMonthOfYear;
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricShift;

import java.util.Arrays;
import java.util.List;

public class StatisticsSpec {
	public static final String USER_SETTINGS_TYPE = "InAppSettings-StatisticsPlanning";

	public static final String NAME_FIRST_DAY_OF_WEEK = "FirstDayOfWeek";
	public static final String NAME_FIRST_DAY_OF_MONTH = "FirstDayOfMonth";
	public static final String NAME_QUARTER_SCHEME = "QuarterScheme";
	public static final String NAME_FIRST_MONTH_OF_YEAR = "FirstMonthOfYear";

	/**
	 * Checks the name against each key in turn; an unknown name leaves the empty array, so the
	 * result is an empty list.
	 */
	public static List<TimeMetricShift> getForType(String type) {
		TimeMetricShift[] values = new TimeMetricShift[0];
		if(NAME_FIRST_DAY_OF_WEEK.equals(type))
			values = StartDayOfWeek.values();
		if(NAME_FIRST_DAY_OF_MONTH.equals(type))
			values = StartDayOfMonth.values();
		if(NAME_QUARTER_SCHEME.equals(type))
			values = StartMonthOfQuarter.values();
		if(NAME_FIRST_MONTH_OF_YEAR.equals(type))
			values = StartMonthOfYear.values();

		return Arrays.asList(values);
	}

	public static TimeMetricShift getValue(String type, String value) {
		List<TimeMetricShift> forType = getForType(type);
		// A null stored value, like an unmatched one below, falls back to the first entry of the
		// type's list.
		if(value == null)
			return forType.get(0);

		for(TimeMetricShift sham : forType)
			if(value.equals(sham.getSettingsStoreName()))
				return sham;

		return forType.get(0);
	}

}
