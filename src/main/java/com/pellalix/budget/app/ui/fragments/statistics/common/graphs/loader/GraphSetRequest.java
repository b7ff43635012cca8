/*
 * Bundles a time metric request with an ordered list of graph requests for GraphSetLoader.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs.loader;

import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.view.TimeMetricRequest;

import java.util.ArrayList;
import java.util.List;

public class GraphSetRequest {
	final TimeMetricRequest timeMetricRequest;

	List<GraphRequest> graphRequests = new ArrayList<>();

	public GraphSetRequest(TimeMetricRequest timeMetricRequest) {
		this.timeMetricRequest = timeMetricRequest;
	}

	public void addGraphRequest(GraphRequest graphRequest) {
		// Rejecting a missing filter here keeps the loader from passing null into
		// GraphBuilder.setFilter, which would replace its default filter.
		if (graphRequest.filter == null) {
			throw new IllegalArgumentException("Filter cannot be null");
		}
		graphRequests.add(graphRequest);
	}
}
