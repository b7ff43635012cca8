/*
 * Yearly period rules where the year begins on the first day of a chosen month. seekFirst moves
 * back to that month, and YearIntervalName labels a period by the year its start month falls in;
 * both format methods return only that year, so isYearNeeded has no effect. getName gives the
 * constant name, getSettingsName the localized month.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.timemetric;

import android.content.Context;

import com.pellalix.budget.R;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

public enum StartMonthOfYear implements TimeMetricShift {
    January(DateTimeConstants.JANUARY, R.string.Month_January),
    February(DateTimeConstants.FEBRUARY, R.string.Month_February),
    March(DateTimeConstants.MARCH, R.string.Month_March),
    April(DateTimeConstants.APRIL, R.string.Month_April),
    May(DateTimeConstants.MAY, R.string.Month_May),
    June(DateTimeConstants.JUNE, R.string.Month_June),
    July(DateTimeConstants.JULY, R.string.Month_July),
    August(DateTimeConstants.AUGUST, R.string.Month_August),
    September(DateTimeConstants.SEPTEMBER, R.string.Month_September),
    October(DateTimeConstants.OCTOBER, R.string.Month_October),
    November(DateTimeConstants.NOVEMBER, R.string.Month_November),
    December(DateTimeConstants.DECEMBER, R.string.Month_December);

    private final int monthOfYear;
    private final int nameId;

    StartMonthOfYear(int monthOfYear, int nameId) {
        this.monthOfYear = monthOfYear;
        this.nameId = nameId;
    }

    @Override
    public String getName(Context context) {
        return this.toString();
    }

    @Override
    public LocalDate seekFirst(LocalDate startPoint) {
        // Steps back at most eleven months from the first of the month; for April, 2024-02-10
        // gives 2023-04-01.
        LocalDate startOfYear = startPoint.withDayOfMonth(1);
        while (startOfYear.getMonthOfYear() != monthOfYear) {
            startOfYear = startOfYear.minusMonths(1);
        }
        return startOfYear;
    }

    @Override
    public String getSettingsName(Context context) {
        return context.getString(nameId);
    }

    @Override
    public IntervalName formatIntervalName(LocalDate intervalStart, boolean isYearNeeded) {
        return new YearIntervalName(intervalStart, monthOfYear);
    }

    @Override
    public String getSettingsStoreName() {
        return name();
    }

    private static class YearIntervalName implements IntervalName {
        private final int year;

        /**
         * A month before the scheme month counts toward the previous year: for April, a start in
         * April 2023 gives 2023, and a date in February 2024 would also give 2023.
         */
        private YearIntervalName(LocalDate intervalStart, int monthOfYear) {
            if (intervalStart.getMonthOfYear() >= monthOfYear) {
                year = intervalStart.getYear();
            } else {
                year = intervalStart.getYear() - 1;
            }
        }

        @Override
        public String formatName(Context context) {
            return String.valueOf(year);
        }

        @Override
        public String formatNameSpec() {
            return String.valueOf(year);
        }
    }
}
