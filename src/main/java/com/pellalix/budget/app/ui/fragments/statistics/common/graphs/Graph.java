package com.pellalix.budget.app.ui.fragments.statistics.common.graphs;

import android.graphics.Paint;

import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.Interval;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One line of a GraphSet: a value per interval, drawn in one colour. The paints are made by
 * GraphView once the set is laid out.
 */
public class Graph {

    /* package */ final List<GraphPoint> points = new ArrayList<>();

    private int color;

    private Object data;

    /* package */ Paint paintLine;
    /* package */ Paint paintPoint;

    public void addPoint(Interval interval, BigDecimal value) {
        points.add(new GraphPoint(interval, value));
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
