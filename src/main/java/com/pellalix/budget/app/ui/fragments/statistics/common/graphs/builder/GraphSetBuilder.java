/*
 * Collects graphs for one TimeMetric. buildGraph hands out a GraphBuilder bound to the metric's
 * time frames, each GraphBuilder.build queries values and calls back addGraph, and buildSet
 * finishes the shared GraphSet. The set is created once in the constructor, so every graph lands
 * in the same instance.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs.builder;

import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.Graph;
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.GraphSet;
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.TimeMetric;
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.Interval;
import com.pellalix.budget.core.BeanContext;

import java.math.BigDecimal;

public class GraphSetBuilder {

	private final BeanContext beanContext;
	private final TimeMetric timeMetric;
	private final GraphSet graphSet;

	public GraphSetBuilder(TimeMetric timeMetric, BeanContext beanContext) {
		this.timeMetric = timeMetric;
		this.beanContext = beanContext;
		graphSet = timeMetric.createGraphSet();
	}

	/**
	 * Should be called when graph is created
	 */
	void addGraph(BigDecimal[] vals, int color, Object data) {
		Graph graph = new Graph();
		graph.setColor(color);
		graph.setData(data);
		int index = 0;
		// Pairs the i-th interval with vals[i]; an array shorter than the interval list throws
		// ArrayIndexOutOfBoundsException, and any extra values are ignored.
		for (Interval point : timeMetric.getIntervals()) {
			graph.addPoint(point, vals[index]);
			index++;
		}
		graphSet.addGraph(graph);
	}

	public GraphBuilder buildGraph() {
		return new GraphBuilder(this, beanContext, timeMetric.getTimeFrames());
	}

	public GraphSet buildSet() {
		// The final calculation runs only here, after the graphs were added, and it works on the
		// same set instance that is returned.
		graphSet.calculateGraphs(beanContext.getContext());
		return graphSet;
	}

}
