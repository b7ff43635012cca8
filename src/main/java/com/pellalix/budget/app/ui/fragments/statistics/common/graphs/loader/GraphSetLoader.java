/*
 * Turns a GraphSetRequest into a finished GraphSet. It takes the time metric from the request,
 * builds one graph per GraphRequest in list order through a GraphSetBuilder, and then finishes the
 * set and wraps it in a result. Each graph triggers its own statistics query, and an exception
 * from any of them propagates out of onLoadData.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs.loader;

import com.pellalix.budget.app.system.components.ui.loader.ILoader;
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.TimeMetric;
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.builder.GraphSetBuilder;
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.view.TimeMetricRequest;
import com.pellalix.budget.core.BeanContext;

public class GraphSetLoader implements ILoader<GraphSetRequest, GraphSetResult> {
	@Override
	public GraphSetResult onLoadData(BeanContext context, GraphSetRequest request) throws Exception {
		TimeMetricRequest timeMetricRequest = request.timeMetricRequest;
		// A missing time metric request is reported as a RuntimeException rather than as an empty
		// result.
		if (timeMetricRequest == null) {
			throw new RuntimeException("TimeMetricRequest is null");
		}
		TimeMetric timeMetric = timeMetricRequest.getTimeMetric();

		GraphSetBuilder builder = timeMetric.graphSetBuilder(context);

		for (GraphRequest graphRequest : request.graphRequests) {
			builder.buildGraph()
					.setColor(graphRequest.color)
					.setFilter(graphRequest.filter)
					.setData(graphRequest.data)
					.setName(graphRequest.name)
					.build();
		}

		// buildSet runs after the loop, so the final calculation sees every graph.
		GraphSetResult result = new GraphSetResult();
		result.graphSet = builder.buildSet();

		return result;
	}
}
