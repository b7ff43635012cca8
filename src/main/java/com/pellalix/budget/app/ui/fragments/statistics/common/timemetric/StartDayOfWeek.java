/*
 * Weekly period rules where each week begins on a chosen weekday. seekFirst steps back to that
 * weekday, TimeMetricType then adds whole weeks, and WeekIntervalName numbers each week within the
 * calendar year of its start date. getName returns the constant name, while getSettingsName gives
 * the localized weekday.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.timemetric;

import android.content.Context;

import com.pellalix.budget.R;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

public enum StartDayOfWeek implements TimeMetricShift {
    Monday(DateTimeConstants.MONDAY, R.string.Day_Monday),
    Tuesday(DateTimeConstants.TUESDAY, R.string.Day_Tuesday),
    Wednesday(DateTimeConstants.WEDNESDAY, R.string.Day_Wednesday),
    Thursday(DateTimeConstants.THURSDAY, R.string.Day_Thursday),
    Friday(DateTimeConstants.FRIDAY, R.string.Day_Friday),
    Saturday(DateTimeConstants.SATURDAY, R.string.Day_Saturday),
    Sunday(DateTimeConstants.SUNDAY, R.string.Day_Sunday);

    final int dayOfWeek;
    final int nameResId;

    StartDayOfWeek(int dayOfWeek, int nameResId) {
        this.dayOfWeek = dayOfWeek;
        this.nameResId = nameResId;
    }

    @Override
    public String getName(Context context) {
        return this.toString();
    }

    /**
     * Steps back at most six days; a date already on the weekday comes back unchanged.
     */
    @Override
    public LocalDate seekFirst(LocalDate startPoint) {
        LocalDate startOfWeek = startPoint;
        while (startOfWeek.getDayOfWeek() != dayOfWeek) {
            startOfWeek = startOfWeek.minusDays(1);
        }
        return startOfWeek;
    }

    @Override
    public IntervalName formatIntervalName(LocalDate intervalStart, boolean isYearNeeded) {
        return new WeekIntervalName(intervalStart, dayOfWeek, isYearNeeded);
    }

    private static class WeekIntervalName implements IntervalName {
        private final int week;
        private final int year;
        private final boolean printYear;

        /**
         * Finds the first date of the year on the start weekday, then counts whole weeks from it.
         * Example: with Monday starts in a year whose first Monday is Jan 6, a week starting Jan
         * 13 gives 1 + (13 - 6) / 7 = 2. Starts from seekFirst fall on that weekday, so the
         * difference is a non-negative multiple of seven.
         */
        private WeekIntervalName(LocalDate intervalStart, int dayOfWeek, boolean printYear) {
            int weekStartDay = 1;
            while (intervalStart.withDayOfYear(weekStartDay).getDayOfWeek() != dayOfWeek) {
                weekStartDay++;
            }
            week = 1 + (intervalStart.getDayOfYear() - weekStartDay) / 7;
            year = intervalStart.getYear();
            this.printYear = printYear;
        }

        @Override
        public String formatName(Context context) {
            String weekStr = String.valueOf(week);
            return year + "/" + weekStr;
        }

        @Override
        public String formatNameSpec() {
            String weekStr = String.valueOf(week);
            return printYear ? (year + " W" + weekStr) : ("W" + weekStr);
        }
    }

    @Override
    public String getSettingsName(Context context) {
        return context.getString(nameResId);
    }

    @Override
    public String getSettingsStoreName() {
        return name();
    }
}
