/*
 * Implements CommonGraphsSettingsRepository over the injected StatisticsSettings. Reads come
 * straight from its commonChartsSettings section. Each write updates that section and then saves
 * the whole StatisticsSettings object, so every change is persisted as soon as it is made.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.commongraphs

import com.pellalix.budget.app.ui.fragments.statistics.statisticsSettingsDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.common.settings.CommonChartsSettings
import com.pellalix.budget.app.ui.fragments.statistics.common.settings.StatisticsSettings
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricType

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class CommonGraphsSettingsRepositoryComponent(context: Context) : Component(context), CommonGraphsSettingsRepository {

    private val allSettings: StatisticsSettings = provider.inject(statisticsSettingsDescriptor)

    /**
     * This section object is taken once, at construction, and every getter and setter below reads
     * or writes it.
     */
    private val settings: CommonChartsSettings = allSettings.commonChartsSettings

    override val selectedCurrencyId: Int?
        get() = settings.currencyId

    /**
     * There is no null setter for the currency, so this class can change a stored currency but
     * cannot clear it.
     */
    override fun setSelectedCurrencyId(currencyId: Int) {
        settings.currencyId = currencyId
        allSettings.save()
    }

    override var selectedTimeMetricType: TimeMetricType?
        get() = settings.timeMetricType
        set(type) {
            settings.timeMetricType = type
            // Each setter saves right after assigning, so no change is left unsaved. Setting the
            // same value twice still saves twice.
            allSettings.save()
        }

    override var isExpensesEnabled: Boolean
        get() = settings.isShowExpenses
        set(isEnabled) {
            settings.isShowExpenses = isEnabled
            allSettings.save()
        }

    override var isIncomesEnabled: Boolean
        get() = settings.isShowIncomes
        set(isEnabled) {
            settings.isShowIncomes = isEnabled
            allSettings.save()
        }

    override val isShowBalance: Boolean
        get() = settings.isShowBalance

    override fun setBalanceEnabled(isEnabled: Boolean) {
        settings.isShowBalance = isEnabled
        allSettings.save()
    }


}
