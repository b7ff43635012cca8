/*
 * Quarterly period rules with three schemes, each holding parallel arrays of the four months that
 * open a quarter and their month-name resources. seekFirst moves back to the first day of the
 * nearest listed month, QuarterIntervalName labels a period by the calendar quarter of its start
 * month, and getSettingsName joins the four localized month names.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.timemetric;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.common.base.Log;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

public enum StartMonthOfQuarter implements TimeMetricShift {
    January_April_July_October(
            new int[]{DateTimeConstants.JANUARY, DateTimeConstants.APRIL, DateTimeConstants.JULY, DateTimeConstants.OCTOBER},
            new int[]{R.string.Month_January, R.string.Month_April, R.string.Month_July, R.string.Month_October}
    ),
    February_May_August_November(
            new int[]{DateTimeConstants.FEBRUARY, DateTimeConstants.MAY, DateTimeConstants.AUGUST, DateTimeConstants.NOVEMBER},
            new int[]{R.string.Month_February, R.string.Month_May, R.string.Month_August, R.string.Month_November}
    ),
    March_June_September_December(
            new int[]{DateTimeConstants.MARCH, DateTimeConstants.JUNE, DateTimeConstants.SEPTEMBER, DateTimeConstants.DECEMBER},
            new int[]{R.string.Month_March, R.string.Month_June, R.string.Month_September, R.string.Month_December}
    );

    StartMonthOfQuarter(int[] months, int[] names) {
        this.months = months;
        this.names = names;
    }

    @Override
    public String getName(Context context) {
        return this.toString();
    }

    @Override
    public LocalDate seekFirst(LocalDate startPoint) {
        // Only the first day of a month can open a quarter, so the day is reset before the search.
        LocalDate startOfQuarter = startPoint.withDayOfMonth(1);

        // size() of a LocalDate is its field count, three, so the loop checks the current month
        // and the two before it; listed months are three apart, so one of those three matches.
        for (int i = 0; i < startOfQuarter.size(); i++) {
            for (int m : months) {
                if (startOfQuarter.getMonthOfYear() == m) {
                    return startOfQuarter;
                }

            }
            startOfQuarter = startOfQuarter.minusMonths(1);
        }

        Log.getInstance().warning("Cant find quarter first for " + startOfQuarter);
        return startOfQuarter;
    }

    @Override
    public IntervalName formatIntervalName(LocalDate intervalStart, boolean isYearNeeded) {
        return new QuarterIntervalName(intervalStart, isYearNeeded);
    }

    @Override
    public String getSettingsStoreName() {
        return name();
    }

    private static class QuarterIntervalName implements IntervalName {
        private final int year;
        private final int quarter;
        private final boolean printYear;

        /**
         * The quarter follows calendar months, not the scheme: under the February scheme, periods
         * starting in Feb, May, Aug and Nov are labelled Q1, Q2, Q3 and Q4.
         */
        private QuarterIntervalName(LocalDate intervalStart, boolean printYear) {
            year = intervalStart.getYear();
            int month = intervalStart.getMonthOfYear();
            if (month <= 3) {
                quarter = 1;
            } else if (month <= 6) {
                quarter = 2;
            } else if (month <= 9) {
                quarter = 3;
            } else {
                quarter = 4;
            }
            this.printYear = printYear;
        }

        @Override
        public String formatName(Context context) {
            return year + " Q" + String.valueOf(quarter);
        }

        @Override
        public String formatNameSpec() {
            return printYear ? (year + " Q" + String.valueOf(quarter)) : ("Q" + String.valueOf(quarter));
        }
    }

    private final int[] months;
    private final int[] names;

    /**
     * For the first scheme this yields January - April - July - October, in the Context's
     * language.
     */
    @Override
    public String getSettingsName(Context context) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            int name = names[i];
            if (i > 0) {
                sb.append(" - ");
            }
            sb.append(context.getString(name));
        }
        return sb.toString();
    }
}
