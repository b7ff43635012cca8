/*
 * Wraps the GraphSet built by GraphSetLoader, which sets the field within the package.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs.loader;

import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.GraphSet;

public class GraphSetResult {

	GraphSet graphSet;

	public GraphSet getGraphSet() {
		return graphSet;
	}
}
