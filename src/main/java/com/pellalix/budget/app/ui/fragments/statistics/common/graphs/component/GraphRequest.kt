/*
 * Describes one graph to draw: label, attached data, color and filter.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component

data class GraphRequest(
	val name: String,
	val data: Any,
	val color: Int,
	val filter: GraphFilter,
)
