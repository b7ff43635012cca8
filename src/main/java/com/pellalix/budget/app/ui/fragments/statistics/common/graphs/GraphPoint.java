/*
 * Holds one graph value with its interval, plus coordinates filled in two passes: relative ones
 * from GraphMetrics.fillPoint, then canvas ones from GraphSet once its bounds are known. Points
 * order by interval date, which GraphSet relies on when it sorts them.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs;

import android.content.Context;

import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.Interval;

import java.math.BigDecimal;

import org.joda.time.LocalDate;

class GraphPoint implements Comparable<GraphPoint> {

    private final Interval interval;
    /* package */ final BigDecimal value;

    /* package */ float relativeX;
    /* package */ float relativeY;

    /* package */ float canvasX;
    /* package */ float canvasY;

    GraphPoint(Interval interval, BigDecimal value) {
        this.interval = interval;
        this.value = value;
    }

    LocalDate getDate() {
        return interval.getDatePoint();
    }

    String getName(Context context) {
        return interval.getName(context);
    }

    @Override
    public int compareTo(GraphPoint another) {
        return this.getDate().compareTo(another.getDate());
    }
}
