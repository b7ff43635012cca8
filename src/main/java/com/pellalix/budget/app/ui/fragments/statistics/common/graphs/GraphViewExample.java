/*
 * Builds sample data for the graph view in the layout editor. It makes a daily time metric over
 * the last twelve days, adds three colored graphs with one generated point per interval, then
 * calculates the graph set and applies it to the view.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs;

import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.Interval;
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricSpec;
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricType;

import java.math.BigDecimal;

import org.joda.time.LocalDate;

class GraphViewExample {
    
    static void setup(GraphView graphView) {
        
        // create time-metric
        TimeMetricSpec spec = new TimeMetricSpec(TimeMetricType.Day, null);
        LocalDate now = LocalDate.now();
        // Runs from the start of the day twelve days ago to the start of today, so the spec splits
        // that span into day intervals.
        TimeMetric metric = new TimeMetric(now.minusDays(12).toDateTimeAtStartOfDay(), now.toDateTimeAtStartOfDay(), spec);
        
        // create graph set and add graphs
        GraphSet graphSet = metric.createGraphSet();
        int[] colors = new int[] {0xFF0D47A1, 0xFFFB8C00, 0xFF4CAF50};
        for (int i = 0; i < 3; i++) {
            Graph graph = new Graph();
            graph.setColor(colors[i]);

            int j = 0;
            for (Interval interval : metric.getIntervals()) {
                // Point values come from hash codes of substrings whose end index grows with j and
                // whose start shifts with i. The modulo keeps each value strictly between -10000
                // and 10000.
                graph.addPoint(interval, new BigDecimal("OWEJF933JDKFDS0DSDFSLjsdifsjIDSKLSDFSLKD09kjKLJFS-00DSFMK".substring(i*3, i*6 + j).hashCode() % 10000));

                j++;
            }
            graphSet.addGraph(graph);
        }

        // The set is calculated with the view's context before setGraphSet, which then refreshes
        // the hint views and the renderer.
        graphSet.calculateGraphs(graphView.getContext());

        // apply graph to graph view:
        graphView.setGraphSet(graphSet);
    }
    
}
