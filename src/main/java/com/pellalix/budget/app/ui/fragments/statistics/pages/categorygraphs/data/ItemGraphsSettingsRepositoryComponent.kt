/*
 * Backs the settings interface with the items-charts section of the shared statistics settings,
 * saving the whole settings object after each write. Graphs are stored as SavedCategoryChartItem
 * records that hold only the id and the flags. On load, name and transaction type are read again
 * from the business service, and entries whose budget item cannot be found are dropped.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.common.settings.ItemsChartsSettings
import com.pellalix.budget.app.ui.fragments.statistics.common.settings.StatisticsSettings
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricType
import com.pellalix.budget.app.ui.fragments.statistics.statisticsSettingsDescriptor
import com.pellalix.budget.businessservices.api.BusinessService
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class ItemGraphsSettingsRepositoryComponent(context: Context) : Component(context),
    ItemGraphsSettingsRepository {

    private val businessService: BusinessService = inject(uiBusinessServiceDescriptor)

    private val allSettings: StatisticsSettings = inject(statisticsSettingsDescriptor)

    /**
     * Read once at construction. The setters change this instance and then ask the parent
     * StatisticsSettings to save.
     */
    private val settings: ItemsChartsSettings = allSettings.getItemsChartsSettings()

    override fun getSelectedCurrencyId(): Int? {
        return settings.currencyId
    }

    override fun getSelectedTimeMetricType(): TimeMetricType? {
        return settings.timeMetricType
    }

    override fun setSelectedCurrencyId(currencyId: Int) {
        settings.currencyId = currencyId
        allSettings.save()
    }

    override fun setSelectedTimeMetricType(type: TimeMetricType) {
        settings.timeMetricType = type
        allSettings.save()
    }

    override fun saveGraphs(list: List<GraphItem>) {
        // Name, color and transaction type are not stored; getSavedGraphs rebuilds them from the
        // budget item.
        val processed = list.map {
            SavedCategoryChartItem(
                id = it.budgetItemId,
                includeSubCategories = it.includeSubCategories,
                isDirectItem = it.isDirectItem,
                isEnabled = it.isEnabled
            )
        }
        settings.setSavedItems(processed)
        allSettings.save()
    }

    override fun getSavedGraphs(): List<GraphItem> {
        // One business-service lookup per saved entry, in saved order.
        val list = settings.getSavedItems().map { item: SavedCategoryChartItem ->
            val budgetItem = businessService.getBudgetItem(item.id)
            if (budgetItem != null) {
                // Color is set to 0 here; GraphItemsRepositoryComponent assigns the real colors
                // after loading.
                GraphItem(
                    isEnabled = item.isEnabled,
                    transactionType = TransactionType.of(budgetItem.typeId),
                    budgetItemId = item.id,
                    name = budgetItem.name,
                    color = 0,
                    includeSubCategories = item.includeSubCategories,
                    isDirectItem = item.isDirectItem
                )
            } else {
                // Entries whose budget item lookup returns null are removed by filterNotNull. The
                // stored settings keep them until saveGraphs is next called.
                null
            }
        }.filterNotNull()
        return list
    }

}
