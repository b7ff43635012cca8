/*
 * Keeps the common statistics page's graph choices (currency, time metric, and whether expenses,
 * incomes and balance are shown) in step with a settings repository, and rebuilds the graph list
 * whenever they change. Construction first restores the saved currency and time metric into the
 * base class selectors, then subscribes so that later selections are written back. The three show
 * flags are properties seeded from stored values and written back on every change. The flags are
 * combined with the non-null selected currency, and each combined value becomes an ordered list of
 * graph requests passed to updateGraphs.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.commongraphs

import android.content.Context
import androidx.core.content.ContextCompat
import com.pellalix.budget.R
import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component.GraphFilter
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component.GraphRequest
import com.pellalix.budget.app.ui.fragments.statistics.pages.graphs.BaseGraphsViewModel
import net.dalronix.core.component.entity.behavior.filterNotNull
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.behavior.mergeWith
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class CommonGraphsViewModel(context: ViewModelContext) : BaseGraphsViewModel(context) {

    /**
     * Injected in the property initialisers, so the settings are already available when the init
     * block below restores the saved state.
     */
    private val settingsRepository = provider.inject(commonGraphsSettingsRepositoryDescriptor)
    private val androidContext: Context = provider.inject(androidContextDescriptor)
    private val budgetId = provider.inject(budgetIdDescriptor)

    val showExpenses: Property<Boolean>
    val showIncomes: Property<Boolean>
    val showBalance: Property<Boolean>

    init {

        // A null saved id means nothing has been stored, and the selector keeps whatever selection
        // it already has; otherwise the item is matched by id.
        settingsRepository.selectedCurrencyId?.let { savedCurrencyId ->
            currencySelector.setSelectedItem { it.id == savedCurrencyId }
        }

        // Only non-null selections are persisted, so clearing the selector never overwrites the
        // stored currency id.
        currencySelector.observeSelectedItemNotNull()
            .map { it.id }
            .subscribe { settingsRepository.setSelectedCurrencyId(it) }

        // The three flag properties must be assigned before the merge further down reads them;
        // each one starts from its stored value and writes back every new value.
        showExpenses = value(settingsRepository.isExpensesEnabled)
        showExpenses.subscribe {
            settingsRepository.isExpensesEnabled = it
        }

        showIncomes = value(settingsRepository.isIncomesEnabled)
        showIncomes.subscribe {
            settingsRepository.isIncomesEnabled = it
        }

        showBalance = value(settingsRepository.isShowBalance)
        showBalance.subscribe {
            settingsRepository.setBalanceEnabled(it)
        }

        // The stored metric is matched by equality with each selector item, and null again leaves
        // the selector unchanged.
        settingsRepository.selectedTimeMetricType?.let { savedMetricType ->
            timeMetricsSelector.setSelectedItem { metricType ->
                metricType == savedMetricType
            }
        }

        timeMetricsSelector.observeSelectedItemNotNull()
            .subscribe { settingsRepository.selectedTimeMetricType = it }

        // Packs the three current flag values into one GraphRequests object, so the subscriber
        // below gets them as a single value.
        val currentGraphRequests = merge(
            showExpenses,
            showIncomes,
            showBalance
        ) { isExpensesEnabled, isIncomesEnabled, isBalanceEnabled ->
            GraphRequests(
                showExpenses = isExpensesEnabled,
                showIncomes = isIncomesEnabled,
                showBalance = isBalanceEnabled
            )
        }

        // filterNotNull holds back graph updates while no currency is selected, so result.second
        // is never null below.
        currentGraphRequests.mergeWith(
            currencySelector.selectedItem.filterNotNull()
        ).subscribe { result ->
            val graphRequestList = mutableListOf<GraphRequest>()
            val graphRequests = result.first
            val currencyId = result.second.id
            // Requests are appended in a fixed order of expenses, incomes, then balance. For
            // example, flags false, true, true give [Incomes, Balance]; all false gives an empty
            // list.
            if (graphRequests.showExpenses) {
                graphRequestList.add(
                    GraphRequest(
                        name = androidContext.getString(R.string.Fragment_Statistics_Expenses),
                        data = GraphType.Expenses,
                        color = ContextCompat.getColor(androidContext, R.color.Base_Red),
                        filter = GraphFilter(
                            budgetId,
                            TransactionType.Expenses.id,
                            currencyId,
                            true
                        )
                    )
                )
            }
            if (graphRequests.showIncomes) {
                graphRequestList.add(
                    GraphRequest(
                        name = androidContext.getString(R.string.Fragment_Statistics_Incomes),
                        data = GraphType.Incomes,
                        color = ContextCompat.getColor(androidContext, R.color.Base_Green),
                        filter = GraphFilter(
                            budgetId,
                            TransactionType.Incomes.id,
                            currencyId
                        )
                    )
                )
            }
            // The balance filter passes only the budget and currency by name, so its other
            // parameters keep their defaults and no transaction type is given.
            if (graphRequests.showBalance) {
                graphRequestList.add(
                    GraphRequest(
                        name = androidContext.getString(R.string.Fragment_Statistics_Balance),
                        data = GraphType.Balance,
                        color = ContextCompat.getColor(androidContext, R.color.Base_Money),
                        filter = GraphFilter(
                            budgetId = budgetId,
                            currencyId = currencyId
                        )
                    )
                )
            }
            // Called with the full list each time, even when the list is empty.
            updateGraphs(graphRequestList)
        }
    }

}

/**
 * A file-private holder for one snapshot of the three show flags.
 */
private class GraphRequests(
    val showExpenses: Boolean,
    val showIncomes: Boolean,
    val showBalance: Boolean
)
