/*
 * Groups graphs that share one time axis and one value scale. calculateGraphs must run before
 * setBounds. It feeds every point of every graph into a single GraphMetrics, so all graphs share
 * the same range. It then sorts each graph's points by date and gives them relative coordinates.
 * setBounds maps those coordinates to canvas pixels inside the given rectangle.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GraphSet {

    private final TimeMetric timeMetric;

    private final RectF bounds = new RectF();

    private GraphMetrics metrics;

    /* package */ final List<Graph> graphs = new ArrayList<>();
    private boolean dataAvailable = false;

    public GraphSet(TimeMetric timeMetric) {
        this.timeMetric = timeMetric;
    }

    public boolean isDataAvailable() {
        return dataAvailable;
    }

    public void addGraph(Graph graph) {
        graphs.add(graph);

        // The flag is set once any added graph has a point, and graphs added later never clear it.
        if (graph.points.size() > 0) {
            dataAvailable = true;
        }
    }

    public void calculateGraphs(Context context) {
        this.metrics = new GraphMetrics(context);

        for (Graph graph : graphs) {
            for (GraphPoint point : graph.points) {
                metrics.addValue(point.value);
            }
        }

        metrics.prepare(timeMetric);

        for (Graph graph : graphs) {
            Collections.sort(graph.points);

            for (GraphPoint point : graph.points) {
                metrics.fillPoint(point);
            }
        }
    }

    void setBounds(RectF bounds) {
        this.bounds.set(bounds);

        calculateOnBounds();
    }

    private float getX(float relativeX) {
        return bounds.left + relativeX * bounds.width();
    }

    private float getY(float relativeY) {
        // Canvas Y grows downward, so relative 0 sits on the bottom edge and relative 1 on the
        // top.
        return bounds.bottom - relativeY * bounds.height();
    }

    private void calculateOnBounds() {
        for (Graph graph : graphs) {
            for (GraphPoint point : graph.points) {
                point.canvasX = getX(point.relativeX);
                point.canvasY = getY(point.relativeY);
            }
        }

        for (VerticalMetric verticalMetric : getVerticalMetrics()) {
            verticalMetric.canvasY = getY(verticalMetric.relativeY);
        }

        for (HorizontalMetric horizontalMetric : getHorizontalMetrics()) {
            horizontalMetric.canvasX = getX(horizontalMetric.relativeX);
        }
    }

    /* package */ List<VerticalMetric> getVerticalMetrics() {
        return metrics.getVerticalMetrics();
    }

    /* package */ List<HorizontalMetric> getHorizontalMetrics() {
        return metrics.getHorizontalMetrics();
    }

}
