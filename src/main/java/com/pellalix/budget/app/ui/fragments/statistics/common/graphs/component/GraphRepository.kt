/*
 * Declares the graph source a statistics screen drives: callers edit the graph request list, the
 * time metric type and the period.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component

import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.GraphSet
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricType
import com.pellalix.budget.businessobjects.Period
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity

interface GraphRepository {

    fun setGraphs(list: List<GraphRequest>)

    fun addGraph(request: GraphRequest)

    fun removeGraph(request: GraphRequest)

    fun updateTimeMetric(timeMetricType: TimeMetricType)

    fun updatePeriod(period: Period)

    /**
     * Returns the resulting GraphSet as an entity bound to the caller's context.
     */
    fun observeGraphs(context: Context): Entity<GraphSet>

}
