/*
 * Keeps a statistics screen's graphs current as a reactive pipeline. The setters write the time
 * metric type, the period and the graph request list into value holders. Type and period merge
 * into a TimeMetricRequest, and that request merged with the request list feeds loadGraphs, whose
 * GraphSet is written to result. The pipeline is also resent on the transaction and plan update
 * triggers, so changed data reloads the graphs. Observers read result through observeGraphs.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component

import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.data.whenPlanUpdated
import com.pellalix.budget.app.system.component.data.whenTransactionUpdated
import com.pellalix.budget.app.system.component.modules.dbStatisticsServiceDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.Graph
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.GraphSet
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.TimeMetric
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricType
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.view.TimeMetricRequest
import com.pellalix.budget.businessobjects.Period
import com.pellalix.budget.databaseservices.dto.statistics.StatisticsFilter
import com.pellalix.budget.utils.extensions.mapCatchError
import com.pellalix.budget.utils.extensions.throttleSafeDefault

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.behavior.resendWhen
import net.dalronix.core.component.entity.behavior.switchContext
import net.dalronix.core.component.entity.behavior.throttleAsync
import net.dalronix.core.component.entity.entities.setAs
import net.dalronix.core.component.entity.entities.setTo

class GraphRepositoryComponent(context: Context) : Component(context), GraphRepository {

	private val androidContext = provider.inject(androidContextDescriptor)
	private val statisticsService = provider.inject(dbStatisticsServiceDescriptor)
	private val timeMetricRepository = provider.inject(timeMetricRepositoryDescriptor)

	private val timeMetricType = value<TimeMetricType>()

	private val period = value<Period>()

	/**
	 * Starts as an empty list, in which case loadGraphs builds a GraphSet with no graphs.
	 */
	private val graphs = value(emptyList<GraphRequest>())

	private val result = value<GraphSet>()

	/**
	 * Rebuilt from the latest type and period; the shift from timeMetricRepository is null when
	 * the type names no settings shift.
	 */
	private val metric = value<TimeMetricRequest>()
		.setAs(merge(timeMetricType, period) { type, period -> TimeMetricRequest(type, timeMetricRepository.getShift(type), period.start, period.end) })

	/**
	 * Pairs the current metric with the request list, throttles loading and runs loadGraphs on the
	 * pair inside mapCatchError, then writes the outcome to result.
	 */
	init {
		((metric merge graphs).resendWhen(whenTransactionUpdated(), whenPlanUpdated())
			.throttleAsync()
			.throttleSafeDefault { it.mapCatchError { loadGraphs(it.first, it.second) } })
			.setTo(result)
	}

	override fun updatePeriod(period: Period) {
		this.period.set(period)
	}

	override fun updateTimeMetric(timeMetricType: TimeMetricType) {
		this.timeMetricType.set(timeMetricType)
	}

	override fun setGraphs(list: List<GraphRequest>) {
		graphs.set(list)
	}

	/**
	 * Copies into a new list before appending, so the holder receives a new list value; duplicate
	 * requests are kept.
	 */
	override fun addGraph(request: GraphRequest) {
		this.graphs.set(mutableListOf<GraphRequest>().also {
			it.addAll(this.graphs.get())
			it.add(request)
		})
	}

	/**
	 * Removes only the first element equal to request, by data class equality over name, data,
	 * color and filter; an absent request still sets an unchanged copy.
	 */
	override fun removeGraph(request: GraphRequest) {
		this.graphs.set(mutableListOf<GraphRequest>().also {
			it.addAll(this.graphs.get())
			it.remove(request)
		})
	}

	/**
	 * Each caller gets result switched onto its own context.
	 */
	override fun observeGraphs(context: Context): Entity<GraphSet> {
		return result.switchContext(context)
	}

	private fun loadGraphs(
		timeMetricRequest: TimeMetricRequest,
		graphs: List<GraphRequest>
	): GraphSet {
		// Computed once and shared, so every graph in the set uses the same intervals and time
		// frames.
		val timeMetric = timeMetricRequest.getTimeMetric()
		val graphSet = GraphSet(timeMetric)
		// One graph per request, in list order; the request's data object is attached to its graph
		// as is.
		graphs.forEach { request ->
			graphSet.addGraph(buildGraph(timeMetric, request.color, request.filter.toStatisticsFilter()).also { it.data = request.data })
		}
		// Called only after every graph has been added.
		graphSet.calculateGraphs(androidContext)
		return graphSet
	}

	private fun buildGraph(timeMetric: TimeMetric, color: Int, filter: StatisticsFilter,): Graph {
		// One query yields values per time frame, read by interval index, so values needs at least
		// as many entries as intervals: 12 intervals read values[0] to values[11].
		val values = statisticsService.queryForStatistics(filter, timeMetric.timeFrames)
		return Graph().also {
			it.color = color
			timeMetric.intervals.forEachIndexed { i, interval ->
				it.addPoint(interval, values[i])
			}
		}
	}

}
