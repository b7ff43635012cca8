/*
 * Splits a time frame into consecutive periods of one metric type and shift. setTimeFrame stores
 * the bounds and rebuilds the list, which divideToIntervals fills by aligning the first period,
 * stepping with seekTo, clipping the outer periods and naming them all. getIntervals returns that
 * same list, empty until setTimeFrame runs with a non-null type.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.timemetric;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class TimeMetricSpec {
    private final List<Interval> intervals = new ArrayList<>();
    private final TimeMetricType timeMetricType;
    private final TimeMetricShift timeMetricShift;
    private DateTime startTime;
    private DateTime endTime;

    public TimeMetricSpec(TimeMetricType timeMetricType, TimeMetricShift timeMetricShift) {
        this.timeMetricType = timeMetricType;
        this.timeMetricShift = timeMetricShift;
    }

    public void setTimeFrame(DateTime startTime, DateTime endTime) {
        intervals.clear();
        this.startTime = startTime;
        this.endTime = endTime;
        if (this.timeMetricType != null) {
            divideToIntervals();
        }
    }

    public List<Interval> getIntervals() {
        return intervals;
    }

    public DateTime getStartTime() {
        return startTime;
    }

    public DateTime getEndTime() {
        return endTime;
    }

    private void divideToIntervals() {
        LocalDate startDate = startTime.toLocalDate();

        LocalDate endDate;
        // An end exactly at midnight already excludes that day; any later time needs the day
        // covered.
        if (endTime.toLocalTime().equals(LocalTime.MIDNIGHT)) {
            endDate = endTime.toLocalDate();
        } else {
            endDate = endTime.toLocalDate().plusDays(1);
        }

        LocalDate startPoint = timeMetricType.seekFirst(timeMetricShift, startDate);
        int i = 0;
        LocalDate dateFrom = timeMetricType.seekTo(startPoint, i);

        while (dateFrom.isBefore(endDate)) {
            Interval interval = new Interval();
            interval.datePoint = dateFrom;
            DateTime intervalStart = dateFrom.toDateTimeAtStartOfDay();
            // Each boundary comes from the fixed startPoint with a growing index, so month
            // clamping such as Jan 31 to Feb 28 does not carry into later months.
            dateFrom = timeMetricType.seekTo(startPoint, ++i);
            DateTime intervalEnd = dateFrom.toDateTimeAtStartOfDay();

            // Example, weekly from Monday, frame Wed Jan 10 to Sat Jan 20 midnight: periods Jan 8
            // to 15 and Jan 15 to 22 become Jan 10 to 15 and Jan 15 to 20, and Jan 22 ends the
            // loop.
            if (intervalStart.isBefore(startTime)) {
                interval.start = startTime;
            } else {
                interval.start = intervalStart;
            }
            if (intervalEnd.isAfter(endTime)) {
                interval.end = endTime;
            } else {
                interval.end = intervalEnd;
            }
            intervals.add(interval);
        }

        if (intervals.isEmpty()) {
            return;
        }
        // Names are set only after the loop because this flag needs the last period.
        boolean isYearNeeded = intervals.get(0).datePoint.getYear() != intervals.get(intervals.size() - 1).datePoint.getYear();

        for (Interval interval : intervals) {
            interval.name = timeMetricType.formatIntervalName(timeMetricShift, interval.datePoint, isYearNeeded);
        }

    }
}
