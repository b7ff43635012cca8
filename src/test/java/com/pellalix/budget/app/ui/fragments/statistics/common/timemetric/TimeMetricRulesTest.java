/*
 * Checks how TimeMetricSpec cuts a period into named intervals for each interval kind and each
 * setting of the kind's shift: first day of the week, first day of the month, the quarter scheme
 * and the first month of the year. The first and last intervals are cut to the period's own
 * bounds, and names gain a year only when the intervals span more than one year. Also checks which
 * kinds TimeMetricType accepts for a period's length, the default kind by number of days, and the
 * serialized names.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.timemetric;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Test;

/**
 * How the statistics pages cut a period into intervals: the first day of week and month, the
 * quarter scheme and the first month of the year, the clipping of the first and last
 * interval to the period, and the interval kinds a period length accepts.
 */
public class TimeMetricRulesTest {

    /**
     * Sets the kind, the shift and the time frame, then writes each interval as "start..end name".
     * The minutes are kept so that cut edges show, for example "2024-01-03 10:00..2024-01-08 00:00
     * W1".
     */
    private static List<String> cut(TimeMetricType type, TimeMetricShift shift, DateTime start, DateTime end) {
        TimeMetricSpec spec = new TimeMetricSpec(type, shift);
        spec.setTimeFrame(start, end);
        List<String> out = new ArrayList<>();
        for (Interval interval : spec.getIntervals()) {
            out.add(interval.getStart().toString("yyyy-MM-dd HH:mm") + ".." + interval.getEnd().toString("yyyy-MM-dd HH:mm")
                    + " " + interval.name.formatNameSpec());
        }
        return out;
    }

    private static DateTime at(int y, int m, int d, int h) {
        // A whole hour in the default time zone.
        return new DateTime(y, m, d, h, 0);
    }

    @Test
    public void weeksStartOnTheChosenDayAndTheOuterWeeksAreClippedToThePeriod() {
        // 2024-01-03 is a Wednesday; the period ends on Wednesday 17th in the afternoon.
        assertEquals(Arrays.asList(
                "2024-01-03 10:00..2024-01-08 00:00 W1",
                "2024-01-08 00:00..2024-01-15 00:00 W2",
                "2024-01-15 00:00..2024-01-17 15:00 W3"),
                cut(TimeMetricType.Week, StartDayOfWeek.Monday, at(2024, 1, 3, 10), at(2024, 1, 17, 15)));
        // With Sunday as first day the first week opens in the year before, so the names show the
        // years; an end at midnight leaves that day out.
        assertEquals(Arrays.asList(
                "2024-01-03 00:00..2024-01-07 00:00 2023 W53",
                "2024-01-07 00:00..2024-01-14 00:00 2024 W1"),
                cut(TimeMetricType.Week, StartDayOfWeek.Sunday, at(2024, 1, 3, 0), at(2024, 1, 14, 0)));
    }

    @Test
    public void monthsFromTheLastDayDoNotDriftAndNamesShowTheYearOnlyAcrossYears() {
        // With Day31 chosen, each month opens on its last day when the month is shorter, so 31
        // January is followed by 29 February and then 31 March. The days are not carried over from
        // the shorter month.
        assertEquals(Arrays.asList(
                "2024-01-31 00:00..2024-02-29 00:00 M1",
                "2024-02-29 00:00..2024-03-31 00:00 M2",
                "2024-03-31 00:00..2024-04-30 00:00 M3"),
                cut(TimeMetricType.Month, StartDayOfMonth.Day31, at(2024, 1, 31, 0), at(2024, 4, 30, 0)));
        // First day 10: a period from 5 Dec starts in the interval opened on 10 Nov.
        assertEquals(Arrays.asList(
                "2023-12-05 00:00..2023-12-10 00:00 2023 M11",
                "2023-12-10 00:00..2024-01-10 00:00 2023 M12",
                "2024-01-10 00:00..2024-01-20 00:00 2024 M1"),
                cut(TimeMetricType.Month, StartDayOfMonth.Day10, at(2023, 12, 5, 0), at(2024, 1, 20, 0)));
    }

    @Test
    public void quarterSchemesOpenTheirQuartersInTheirOwnMonths() {
        // seekFirst gives the first day of the quarter that holds the date: under the February
        // scheme, 15 January belongs to the quarter opened on 1 November of the year before.
        assertEquals(new LocalDate(2023, 11, 1), StartMonthOfQuarter.February_May_August_November.seekFirst(new LocalDate(2024, 1, 15)));
        assertEquals(new LocalDate(2024, 3, 1), StartMonthOfQuarter.March_June_September_December.seekFirst(new LocalDate(2024, 5, 31)));
        // Quarters under the January scheme are numbered by calendar quarter, and the period's
        // start and end cut the first and last one.
        assertEquals(Arrays.asList(
                "2024-02-10 00:00..2024-04-01 00:00 Q1",
                "2024-04-01 00:00..2024-07-01 00:00 Q2",
                "2024-07-01 00:00..2024-08-01 00:00 Q3"),
                cut(TimeMetricType.Quarter, StartMonthOfQuarter.January_April_July_October, at(2024, 2, 10, 0), at(2024, 8, 1, 0)));
    }

    @Test
    public void yearsOpenInTheChosenMonthAndAreNamedByTheYearTheyOpenIn() {
        // With April as the first month, 10 February belongs to the year opened in April 2023 and
        // is named 2023. From 1 April the year is named 2024.
        assertEquals(Arrays.asList(
                "2024-02-10 00:00..2024-04-01 00:00 2023",
                "2024-04-01 00:00..2025-01-01 00:00 2024"),
                cut(TimeMetricType.Year, StartMonthOfYear.April, at(2024, 2, 10, 0), at(2025, 1, 1, 0)));
        // A day before the opening month belongs to the year opened in the year before.
        assertEquals("2024", StartMonthOfYear.April.formatIntervalName(new LocalDate(2025, 2, 1), false).formatNameSpec());
    }

    @Test
    public void daysAreNamedByDateAndAPeriodWithoutAKindHasNoIntervals() {
        // Day intervals are named by their ISO date and cut at both ends like the others.
        assertEquals(Arrays.asList(
                "2024-03-01 12:00..2024-03-02 00:00 2024-03-01",
                "2024-03-02 00:00..2024-03-02 08:00 2024-03-02"),
                cut(TimeMetricType.Day, null, at(2024, 3, 1, 12), at(2024, 3, 2, 8)));
        // A null kind gives no intervals at all.
        assertEquals(0, cut(null, null, at(2024, 3, 1, 0), at(2024, 4, 1, 0)).size());
    }

    @Test
    public void aPeriodAcceptsTheKindsWhoseDayBoundsHoldItsLength() {
        DateTime start = at(2024, 1, 1, 0);
        // Four days accept only Day, and five days add Week. Adding 100 days accepts all five
        // kinds, while 101 days drops Day. A span of 3701 days keeps only Quarter and Year.
        assertEquals(Arrays.asList(TimeMetricType.Day), TimeMetricType.getAcceptedTypes(start, start.plusDays(4)));
        assertEquals(Arrays.asList(TimeMetricType.Day, TimeMetricType.Week), TimeMetricType.getAcceptedTypes(start, start.plusDays(5)));
        assertEquals(Arrays.asList(TimeMetricType.Day, TimeMetricType.Week, TimeMetricType.Month, TimeMetricType.Quarter, TimeMetricType.Year),
                TimeMetricType.getAcceptedTypes(start, start.plusDays(100)));
        assertEquals(Arrays.asList(TimeMetricType.Week, TimeMetricType.Month, TimeMetricType.Quarter, TimeMetricType.Year),
                TimeMetricType.getAcceptedTypes(start, start.plusDays(101)));
        assertEquals(Arrays.asList(TimeMetricType.Quarter, TimeMetricType.Year), TimeMetricType.getAcceptedTypes(start, start.plusDays(3701)));
    }

    @Test
    public void theDefaultKindGrowsWithThePeriodAndSerializedNamesReadBack() {
        // The default kind steps up with the period: 59 days gives Day, 60 gives Week, 150 gives
        // Month and 1000 gives Year.
        assertEquals(TimeMetricType.Day, TimeMetricType.getDefaultForDays(59));
        assertEquals(TimeMetricType.Week, TimeMetricType.getDefaultForDays(60));
        assertEquals(TimeMetricType.Month, TimeMetricType.getDefaultForDays(150));
        assertEquals(TimeMetricType.Year, TimeMetricType.getDefaultForDays(1000));
        // Every kind's serialized name maps back to that kind, and an unknown name gives null.
        for (TimeMetricType type : TimeMetricType.values()) {
            assertEquals(type, TimeMetricType.getBySerializableName(type.getSerializableName()));
        }
        assertEquals(null, TimeMetricType.getBySerializableName("fortnight"));
    }
}
