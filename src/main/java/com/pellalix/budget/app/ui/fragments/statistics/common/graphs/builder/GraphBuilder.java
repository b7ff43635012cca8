/*
 * Fluent builder for a single graph: callers set a filter, color and attached data, then build
 * runs a statistics query over the time frames fixed at construction and passes the values to the
 * owning GraphSetBuilder. Each setter returns the builder for chaining, and build reads the
 * current fields once, so it has to be the last call in the chain.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs.builder;

import android.graphics.Color;

import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.dto.statistics.StatisticsFilter;
import com.pellalix.budget.databaseservices.dto.statistics.TimeFrame;

import java.math.BigDecimal;

public class GraphBuilder {

	private final GraphSetBuilder graphSetBuilder;
	private final BeanContext beanContext;

	private String name;
	private Object data;
	/**
	 * Starts as a freshly constructed filter, so build can query even when setFilter is never
	 * called.
	 */
	private StatisticsFilter filter = new StatisticsFilter();
	private int color = Color.BLACK;
	private final TimeFrame[] frames;

	/**
	 * Package-private, so instances come from GraphSetBuilder.buildGraph, which supplies the set
	 * builder and the metric's time frames.
	 */
	GraphBuilder(GraphSetBuilder graphSetBuilder, BeanContext beanContext, TimeFrame[] frames) {
		this.graphSetBuilder = graphSetBuilder;
		this.beanContext = beanContext;
		this.frames = frames;
	}

	public GraphBuilder setFilter(StatisticsFilter filter) {
		this.filter = filter;
		return this;
	}

	public GraphBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public GraphBuilder setData(Object data) {
		this.data = data;
		return this;
	}

	public GraphBuilder setColor(int color) {
		this.color = color;
		return this;
	}

	public GraphBuilder setColorRes(int colorRes) {
		// Resolves the resource id to an ARGB value right away through the bean context's Context.
		this.color = ContextUtils.getColor(beanContext.getContext(), colorRes);
		return this;
	}

	public void build() throws Exception {
		// addGraph reads vals by interval position, so the query result needs an entry for each
		// interval of the metric.
		BigDecimal[] vals = beanContext.getDatabaseService().getStatisticsService().queryForStatistics(filter, frames);
		graphSetBuilder.addGraph(vals, color, data);
	}
}
