/*
 * Declares the stored settings of the common graphs statistics page: currency, time metric, and
 * whether expenses, incomes and balance are shown.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.commongraphs

import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricType

interface CommonGraphsSettingsRepository {

    val selectedCurrencyId: Int?

    fun setSelectedCurrencyId(currencyId: Int)

    var selectedTimeMetricType: TimeMetricType?

    var isExpensesEnabled: Boolean

    var isIncomesEnabled: Boolean

    val isShowBalance: Boolean

    fun setBalanceEnabled(isEnabled: Boolean)

}
