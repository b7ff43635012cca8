/*
 * Base view model for statistics graph pages. It injects a graph repository, the user's currencies
 * and a shared period entity, and derives loading, content and no-data flags from the observed
 * graph set. When the period changes, the time-metric dropdown is refilled with the types accepted
 * for that range, the repository gets the new period, and a default metric is selected. Each
 * non-null selected metric is then passed to the repository, and subclasses send their graph
 * requests through updateGraphs.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.graphs

import com.pellalix.budget.app.system.component.statsPeriodEntityDescriptor
import com.pellalix.budget.app.system.component.data.usercurrency.ShortCodeCurrencyItem
import com.pellalix.budget.app.system.component.data.usercurrency.UserCurrencyRepository
import com.pellalix.budget.app.system.component.data.usercurrency.userCurrencyRepositoryDescriptor
import com.pellalix.budget.app.system.component.modules.graphRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.GraphSet
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component.GraphRepository
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component.GraphRequest
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricType
import com.pellalix.budget.app.ui.mvvm.dropdown.DropdownModel
import com.pellalix.budget.app.ui.mvvm.dropdown.dropdownModel
import com.pellalix.budget.businessobjects.Period

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.whenAnyValue
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.functions.Function
import net.dalronix.core.component.entity.functions.and
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.not
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

abstract class BaseGraphsViewModel(context: ViewModelContext) : ViewModel(context) {

    private val graphRepository: GraphRepository = provider.inject(graphRepositoryDescriptor)
    private val userCurrencyRepository: UserCurrencyRepository = provider.inject(userCurrencyRepositoryDescriptor)
    private val period: Entity<Period> = provider.inject(statsPeriodEntityDescriptor)

    val timeMetricsSelector: DropdownModel<TimeMetricType> = dropdownModel<TimeMetricType>()

    private val currencies: Entity<List<ShortCodeCurrencyItem>> = userCurrencyRepository.observeUserShortCodeItemCurrencies()
    val currencySelector: DropdownModel<ShortCodeCurrencyItem> = dropdownModel(currencies)
    /**
     * The selector shows only for two or more currencies: a list of one gives 1 > 1, which is
     * false, and an empty list is hidden too.
     */
    val isShowCurrencySelector: Entity<Boolean> = currencies.map { currencyList -> currencyList.size > 1 }

    /**
     * Until this entity first emits, whenAnyValue is false, and that is what keeps isLoading true.
     */
    val graphSet: Entity<GraphSet> = entity(graphRepository.observeGraphs(this))
    val isLoading: Function<Boolean> = !graphSet.whenAnyValue()
    val isShowContent: Function<Boolean> = graphSet.whenAnyValue() and graphSet.map { it.isDataAvailable() }
    /**
     * The inner entity starts at false, so no-data stays off before the first graph set arrives,
     * even though isLoading is already part of the check.
     */
    val isNoData: Function<Boolean> = !isLoading and entity(graphSet.map { !it.isDataAvailable() }, false)

    init {
        period.subscribe {
            val acceptedTypes = TimeMetricType.getAcceptedTypes(it.start, it.end)
            val items: Property<List<TimeMetricType>> = timeMetricsSelector.items
            // The item list is replaced before the default is picked, so the predicate below runs
            // over the types accepted for the new period.
            items.set(acceptedTypes)
            graphRepository.updatePeriod(it)
            // The default depends only on the period's day count, not on the metric that was
            // selected before.
            val defaultForDays = TimeMetricType.getDefaultForDays(it.daysBetween)
            timeMetricsSelector.setSelectedItem { item -> item == defaultForDays }
        }
        // Only non-null selections reach the repository, so clearing the dropdown leaves the last
        // time metric in place.
        timeMetricsSelector.observeSelectedItemNotNull().subscribe {
            graphRepository.updateTimeMetric(it)
        }
    }

    fun updateGraphs(list: List<GraphRequest>) {
        graphRepository.setGraphs(list)
    }

}
