/*
 * Declares the stored settings of the category graphs page: the selected currency and time metric,
 * which are nullable, and the saved list of chart series.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data

import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricType

interface ItemGraphsSettingsRepository {
    fun getSelectedCurrencyId(): Int?
    fun getSelectedTimeMetricType(): TimeMetricType?
    fun setSelectedCurrencyId(currencyId: Int)
    fun setSelectedTimeMetricType(type: TimeMetricType)

    fun saveGraphs(list: List<GraphItem>)

    fun getSavedGraphs(): List<GraphItem>

}
