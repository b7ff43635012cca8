/*
 * Supplies the optional shift used when building a TimeMetricRequest; returns null when the type
 * has none.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component

import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricShift
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricType

interface TimeMetricRepository {

    fun getShift(type: TimeMetricType): TimeMetricShift?

}
