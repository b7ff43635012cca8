/*
 * Turns the values and time intervals of a set of graphs into a shared coordinate system where
 * both axes run from 0 to 1. Callers pass every value through addValue, then call prepare once.
 * prepare fixes the value range, snaps it to a DecimalMetric grid step, and builds the value-axis
 * grid lines and the date-axis positions with their labels. fillPoint gives correct coordinates
 * only after that. The dates, min and height set in prepare are the state that fillPoint and the
 * grid builders share.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs;

import static com.pellalix.budget.common.util.DecimalUtils.isBigger;
import static com.pellalix.budget.common.util.DecimalUtils.isEquals;
import static com.pellalix.budget.common.util.DecimalUtils.isSmaller;
import static com.pellalix.budget.common.util.DecimalUtils.isSmallerOrEquals;

import android.content.Context;

import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.Interval;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.Days;
import org.joda.time.LocalDate;

class GraphMetrics {

    private final Context context;

    /**
     * The most date-axis labels shown, and the count used when labels are spread evenly.
     */
    private static final int HORIZONTAL_MARKS = 4;

    private LocalDate startDate;
    private LocalDate endDate;
    private boolean singleMode = false;
    private BigDecimal minValue;
    private BigDecimal maxValue;

    /* relative coordinates */
    private float start;
    private float width;

    private float min;
    private float height;

    private DecimalMetric decimalMetric;

    private List<HorizontalMetric> horizontalMetrics;
    private List<VerticalMetric> verticalMetrics;

    GraphMetrics(Context context) {
        this.context = context;
    }

    /**
     * The first value sets both bounds, and later values only widen the range, so duplicates
     * change nothing.
     */
    void addValue(BigDecimal value) {
        if (minValue == null) {
            minValue = value;
        } else {
            if (isSmaller(value, minValue)) {
                minValue = value;
            }
        }

        if (maxValue == null) {
            maxValue = value;
        } else {
            if (isBigger(value, maxValue)) {
                maxValue = value;
            }
        }
    }

    void prepare(TimeMetric timeMetric) {
        List<Interval> intervals = timeMetric.getIntervals();

        // With no intervals nothing is prepared, and the metric lists stay null.
        if (intervals.isEmpty()) {
            return;
        }

        singleMode = intervals.size() == 1;

        startDate = intervals.get(0).getDatePoint();
        endDate = intervals.get(intervals.size() - 1).getDatePoint();

        // When no values were added at all, the axis falls back to 0..1000.
        if (minValue == null || maxValue == null) {
            minValue = BigDecimal.ZERO;
            maxValue = new BigDecimal(1000);
        }

        // A flat range would give zero height, so it is widened. Both ends zero give 0..1000, a
        // positive 5 gives 5..10, and a negative -5 gives -10..-5.
        if (isEquals(minValue, maxValue)) {
            if (isEquals(minValue, BigDecimal.ZERO)) {
                maxValue = new BigDecimal(1000);
            } else {
                if (isSmaller(BigDecimal.ZERO, maxValue)) {
                    maxValue = maxValue.multiply(new BigDecimal(2));
                } else {
                    minValue = minValue.multiply(new BigDecimal(2));
                }
            }
        }

        if (singleMode) {
            // widen a single point into a visible range around it
            Days days = Days.daysBetween(startDate, endDate);
            // A single interval has equal start and end dates, so d is 1. The axis then spans from
            // one day before that date to one day after it.
            int d = days.getDays() + 1;
            startDate = intervals.get(0).getDatePoint().minusDays(d);
            endDate = intervals.get(0).getDatePoint().plusDays(d);

            BigDecimal range = minValue.subtract(maxValue).abs();

            // A range narrower than ten is padded on both sides by |min|, or by ten when |min| is
            // smaller: min 3 and max 6 become -7 and 16.
            if (isSmaller(range, BigDecimal.TEN)) {
                BigDecimal value = minValue.abs();

                if (isBigger(BigDecimal.TEN, value)) {
                    value = BigDecimal.TEN;
                }

                minValue = minValue.subtract(value);
                maxValue = maxValue.add(value);
            }
        }

        // This must run before min and height are read below, because it snaps minValue and
        // maxValue outward to grid multiples.
        fillVerticalMetrics();

        // prepare coordinates

        this.start = 0;
        // The span in days from the first date to the last, which getXRelative divides by.
        this.width = Days.daysBetween(startDate, endDate).getDays();

        this.min = this.minValue.floatValue();
        this.height = this.maxValue.floatValue() - this.min;

        verticalMetrics = new ArrayList<>();
        BigDecimal value = this.minValue;
        // Grid lines run from the snapped min to the snapped max in steps of the grid. For
        // example, 0..1000 with step 200 gives six lines at relative Y 0, 0.2, and so on up to 1.
        while (isSmallerOrEquals(value, this.maxValue)) {
            VerticalMetric verticalMetric = new VerticalMetric();
            verticalMetric.setText(value);
            verticalMetric.relativeY = this.getYRelative(value);

            value = value.add(this.decimalMetric.getMetricValue());

            verticalMetrics.add(verticalMetric);
        }

        horizontalMetrics = new ArrayList<>();
        fillHorizontalMetrics(intervals);
        fillHorizontalMarks(timeMetric);
    }

    private void fillHorizontalMetrics(List<Interval> intervals) {
        int desiredHorizontalLines = 12;
        // This is the integer ceiling of size / 12, which keeps the number of positions near
        // twelve; 30 intervals give a step of 3.
        fillHorizontalMetrics(intervals, Math.max((intervals.size() + desiredHorizontalLines - 1) / desiredHorizontalLines, 1));
    }

    private void fillHorizontalMetrics(List<Interval> intervals, int step) {

        boolean lastUsed = false;

        for (int i = 0; i < intervals.size(); i += step) {
            fillHorizontalMetricOnIndex(intervals, i);

            if (i == intervals.size() - 1) {
                lastUsed = true;
            }
        }

        // The last interval always gets a position. With 30 intervals and step 3 the loop stops at
        // 27, so index 29 is added here.
        if (!lastUsed) {
            fillHorizontalMetricOnIndex(intervals, intervals.size() - 1);
        }
    }

    private void fillHorizontalMetricOnIndex(List<Interval> intervals, int i) {
        LocalDate localDate = intervals.get(i).getDatePoint();

        HorizontalMetric horizontalMetric = new HorizontalMetric();
        horizontalMetric.relativeX = getXRelative(localDate);
        horizontalMetric.intervalIndex = i;
        horizontalMetrics.add(horizontalMetric);
    }

    private void fillHorizontalMarks(TimeMetric timeMetric) {
        if (horizontalMetrics.size() <= 0) {
            return;
        }

        if (horizontalMetrics.size() <= HORIZONTAL_MARKS) {
            for (int i = 0; i < horizontalMetrics.size(); i++) {
                createHorizontalMetricText(timeMetric, i);
            }
        }
        // some special cases
        else if (horizontalMetrics.size() == 5) {
            createHorizontalMetricText(timeMetric, 0);
            createHorizontalMetricText(timeMetric, 2); // skip one
            createHorizontalMetricText(timeMetric, 4); // skip one
        } else if (horizontalMetrics.size() == 6) {
            createHorizontalMetricText(timeMetric, 0);
            createHorizontalMetricText(timeMetric, 2); // skip one
            createHorizontalMetricText(timeMetric, 5); // skip two
        } else {
            // Four labels are spread over the positions at fractions i/3. With 10 positions the
            // indexes are 0, 3, 6 and 9, so the first and last positions are both labelled.
            for (int i = 0; i < HORIZONTAL_MARKS; i++) {
                float lineNumber = (float) (HORIZONTAL_MARKS - 1);
                float relativePosition = ((float) i) / lineNumber;
                int index = Math.round(relativePosition * (horizontalMetrics.size() - 1));

                index = Math.max(index, 0);
                index = Math.min(index, horizontalMetrics.size() - 1);

                createHorizontalMetricText(timeMetric, index);
            }
        }
    }

    private void createHorizontalMetricText(TimeMetric timeMetric, int index) {
        HorizontalMetric horizontalMetric = horizontalMetrics.get(index);

        List<Interval> intervals = timeMetric.getIntervals();
        // intervalIndex maps a position back to its interval, because positions skip intervals
        // whenever the step is above one.
        Interval interval = intervals.get(horizontalMetric.intervalIndex);

        horizontalMetric.text = interval.getName(context);
    }

    private void fillVerticalMetrics() {
        decimalMetric = new DecimalMetric();
        // Argument order does not matter here, because alignMetric uses the absolute difference.
        decimalMetric.alignMetric(maxValue, minValue);

        minValue = decimalMetric.findNearestLower(minValue);
        maxValue = decimalMetric.findNearestUpper(maxValue);
    }

    void fillPoint(GraphPoint graphPoint) {
        graphPoint.relativeX = getXRelative(graphPoint.getDate());
        graphPoint.relativeY = getYRelative(graphPoint.value);
    }

    private float getXRelative(LocalDate localDate) {
        // A single interval is drawn at the horizontal centre.
        if (singleMode) {
            return 0.5f;
        }

        Days days = Days.daysBetween(startDate, localDate);
        // The number of days from the start date, divided by the span, so the first interval maps
        // to 0 and the last to 1.
        return (days.getDays() - this.start) / this.width;
    }

    private float getYRelative(BigDecimal value) {
        // Measured against the snapped range, so minValue maps to 0 and maxValue to 1.
        return (value.floatValue() - this.min) / this.height;
    }

    List<VerticalMetric> getVerticalMetrics() {
        return verticalMetrics;
    }

    List<HorizontalMetric> getHorizontalMetrics() {
        return horizontalMetrics;
    }
}
