/*
 * Feeds the category graph drawer. It restores and saves the time-metric and currency choices, and
 * it rebuilds the graph requests from the list of graph items and the chosen currency. The
 * repositories and the budget id come from the provider. The selectors and updateGraphs come from
 * the base graphs view model. Each request pairs one enabled item with a filter scoped to this
 * budget and the selected currency.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.drawer

import com.pellalix.budget.app.data.domain.TransactionTypeDirection
import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component.GraphFilter
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component.GraphRequest
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.GraphItemsRepository
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.ItemGraphsSettingsRepository
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.graphItemsRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.itemGraphsSettingsRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.pages.graphs.BaseGraphsViewModel
import com.pellalix.budget.core.id.ID

import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class GraphDrawerViewModel(context: ViewModelContext) : BaseGraphsViewModel(context) {

    private val itemsRepository: GraphItemsRepository = provider.inject(graphItemsRepositoryDescriptor)
    private val settingsRepository: ItemGraphsSettingsRepository = provider.inject(itemGraphsSettingsRepositoryDescriptor)

    private val budgetId: ID = provider.inject(budgetIdDescriptor)

    init {
        // restore the stored selections and keep them stored on change
        settingsRepository.getSelectedTimeMetricType()?.let { selectedTimeMetricType ->
            timeMetricsSelector.setSelectedItem { it == selectedTimeMetricType }
        }
        // Every later selection is saved, so the restore above picks it up the next time this view
        // model is built.
        timeMetricsSelector.observeSelectedItemNotNull().subscribe {
            settingsRepository.setSelectedTimeMetricType(it)
        }

        // Currencies are matched by id rather than by object equality, because only the id is
        // stored.
        settingsRepository.getSelectedCurrencyId()?.let { selectedCurrencyId ->
            currencySelector.setSelectedItem { it.id == selectedCurrencyId }
        }
        currencySelector.observeSelectedItemNotNull().map { it.id }
            .subscribe(settingsRepository::setSelectedCurrencyId)

        // Each merged emission carries the item list as first and the selected currency as second,
        // and the whole request list is rebuilt from both.
        itemsRepository.observeItems(this)
            .merge(currencySelector.observeSelectedItemNotNull())
            .subscribe { merge ->
                val items = merge.first
                val currencyId = merge.second.id
                // Disabled items produce no request, so if every item is disabled or none exist,
                // the graphs are updated with an empty list. For example, three items with one
                // disabled give two requests that share the same currencyId.
                val requests = items
                    .filter { it.isEnabled }
                    .map {
                        // The budget item id serves as both the graph data and budgetItemId. inverseValues
                        // is true only for the LessIsGood direction.
                        GraphRequest(
                            name = it.name,
                            data = it.budgetItemId,
                            color = it.color,
                            filter = GraphFilter(
                                budgetId = budgetId,
                                transactionTypeId = it.transactionType.id,
                                currencyId = currencyId,
                                inverseValues = it.transactionType.direction == TransactionTypeDirection.LessIsGood,
                                budgetItemId = it.budgetItemId,
                                includeSubItems = it.includeSubCategories
                            )
                        )
                    }
                // Passes the complete request list each time, not the difference from the previous
                // one.
                updateGraphs(requests)
            }
    }

}
