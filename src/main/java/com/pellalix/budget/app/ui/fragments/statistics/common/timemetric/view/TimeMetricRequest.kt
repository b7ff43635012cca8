/*
 * Holds the type, optional shift and date range of a requested time metric. Each call to
 * getTimeMetric builds a new TimeMetric from them, first pairing type and shift into a
 * TimeMetricSpec.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.view

import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.TimeMetric
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricShift
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricSpec
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricType

import org.joda.time.DateTime

class TimeMetricRequest(
    private val type: TimeMetricType,
    private val shift: TimeMetricShift?,
    private val start: DateTime,
    private val end: DateTime
) {

    fun getTimeMetric(): TimeMetric {
        val spec = TimeMetricSpec(type, shift)
        return TimeMetric(start, end, spec)
    }

}
