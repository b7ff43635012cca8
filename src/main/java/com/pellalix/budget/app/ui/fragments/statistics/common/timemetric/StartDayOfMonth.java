/*
 * Monthly period rules where each period begins on a chosen day of the month, 1 to 31. seekFirst
 * finds the period start on or before a date, and MonthIntervalName labels the period by the month
 * and year of that start date. The plain number serves as both display and settings name, and the
 * constant name is the stored key.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.timemetric;

import android.content.Context;

import org.joda.time.LocalDate;

public enum StartDayOfMonth implements TimeMetricShift {
    Day1(1, "1"),
    Day2(2, "2"),
    Day3(3, "3"),
    Day4(4, "4"),
    Day5(5, "5"),
    Day6(6, "6"),
    Day7(7, "7"),
    Day8(8, "8"),
    Day9(9, "9"),
    Day10(10, "10"),
    Day11(11, "11"),
    Day12(12, "12"),
    Day13(13, "13"),
    Day14(14, "14"),
    Day15(15, "15"),
    Day16(16, "16"),
    Day17(17, "17"),
    Day18(18, "18"),
    Day19(19, "19"),
    Day20(20, "20"),
    Day21(21, "21"),
    Day22(22, "22"),
    Day23(23, "23"),
    Day24(24, "24"),
    Day25(25, "25"),
    Day26(26, "26"),
    Day27(27, "27"),
    Day28(28, "28"),
    Day29(29, "29"),
    Day30(30, "30"),
    Day31(31, "31");

    private final int dayOfMonth;
    private final String name;

    StartDayOfMonth(int dayOfMonth, String name) {
        this.dayOfMonth = dayOfMonth;
        this.name = name;
    }

    @Override
    public IntervalName formatIntervalName(LocalDate intervalStart, boolean isYearNeeded) {
        return new MonthIntervalName(intervalStart, isYearNeeded);
    }

    @Override
    public String getName(Context context) {
        return name;
    }

    @Override
    public String getSettingsName(Context context) {
        return name;
    }

    @Override
    public String getSettingsStoreName() {
        return name();
    }

    /**
     * Walks back one day at a time until the day matches, but stops on the 1st of the start month
     * if the day before it lies in a month too short to hold the target day. Example for day 30:
     * Mar 10 walks to Mar 1, sees Feb 28 with 28 < 30, and returns Mar 1; for day 15 the walk goes
     * on into February and returns Feb 15.
     */
    @Override
    public LocalDate seekFirst(LocalDate startPoint) {
        LocalDate startOfMonth = startPoint;
        int currentMonth = startPoint.getMonthOfYear();
        while (startOfMonth.getDayOfMonth() !=
                dayOfMonth) {
            LocalDate next = startOfMonth.minusDays(1);
            if (next.getMonthOfYear() != currentMonth &&
                    next.getDayOfMonth() < dayOfMonth) {
                break;
            }
            startOfMonth = next;
        }
        return startOfMonth;
    }

    private static class MonthIntervalName implements IntervalName {
        private final int monthNumber;
        private final int year;
        private final boolean printYear;

        private MonthIntervalName(LocalDate intervalStart, boolean printYear) {
            this.monthNumber = intervalStart.getMonthOfYear();
            this.year = intervalStart.getYear();
            this.printYear = printYear;
        }

        /**
         * Zero-pads the month, so a period starting in March 2024 gives 2024-03.
         */
        @Override
        public String formatName(Context context) {
            String monthNumberStr = monthNumber < 10 ? "0" + monthNumber : String.valueOf(monthNumber);
            return String.valueOf(year) + "-" + monthNumberStr;
        }

        @Override
        public String formatNameSpec() {
            return printYear ? (year + " M" + monthNumber) : ("M" + monthNumber);
        }
    }
}
