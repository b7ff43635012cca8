/*
 * Loads the category summary for the current stats period and turns it into list rows: one
 * selector row, then the rows of the chosen transaction type and currency. Changes to the period
 * pass through a one-second debounce, are loaded through the repository and land in data. From
 * data, one chain builds the selector row and another picks the matching rows once the selector
 * reports a choice. Both chains run their mapping on LOAD_DATA_REGULAR_WORKER and hand results
 * back on the DEFAULT worker. Initializers run top to bottom, so listNavigator must be declared
 * before the last init block uses it.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.system.component.statsPeriodEntityDescriptor
import com.pellalix.budget.app.system.component.workers.LOAD_DATA_REGULAR_WORKER
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.data.summaryItemsRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.data.TransactionTypeData
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.CategoryItem
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.Selection
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.SummaryCategorySelectorViewModel
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.summaryCategorySelectorViewModelListenerDescriptor
import com.pellalix.budget.utils.extensions.mapCatchError
import com.pellalix.budget.utils.extensions.throttleSafeDefault

import net.dalronix.core.base.collections.wrapLists
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.debounce
import net.dalronix.core.component.entity.behavior.filterNotNull
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.behavior.switchWorker
import net.dalronix.core.component.entity.behavior.whenAnyValue
import net.dalronix.core.component.entity.entities.setTo
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.mapItems
import net.dalronix.core.component.entity.functions.not
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.threading.WorkerDefinition

class CategoryStatsViewModel(context: ViewModelContext) : ViewModel(context), SummaryCategorySelectorViewModel.Listener {

    /**
     * Registers this object in the provider so that selector item view models can call back into
     * onTransactionTypeSelected and onCurrencySelected.
     */
    init {
        provider.addInstance(summaryCategorySelectorViewModelListenerDescriptor, this)
    }

    internal val repository = provider.inject(summaryItemsRepositoryDescriptor)
    internal val budgetId = provider.inject(budgetIdDescriptor)

    private val period = provider.inject(statsPeriodEntityDescriptor)

    /**
     * Stays unset until the first load finishes, and isDataVisible and isLoading are derived from
     * this.
     */
    private val data = value<List<TransactionTypeData>>()

    /**
     * Each transaction type becomes a Selection holding its currency ids. The whole list is then
     * wrapped in a single Selector item.
     */
    private val selectionItem = data
        .switchWorker(LOAD_DATA_REGULAR_WORKER)
        .mapItems { item ->
            Selection(
                item.transactionType,
                item.currencies.map { currency -> currency.currencyId }
            )
        }
        .map { CategoryItem.Selector(it) }
        .switchWorker(WorkerDefinition.DEFAULT)
        .entity()

    private val selectedTransactionType = value<TransactionType>()
    private val selectedCurrencyId = value<Int>()

    /**
     * Starts empty, so before any choice is made the list shows the selector followed by the
     * NoData row.
     */
    private val itemResults = value<List<CategoryItem>>(emptyList())

    /**
     * If the selected type or currency is not in the data, the lookup gives null and filterNotNull
     * drops it. In that case itemResults keeps its previous rows.
     */
    init {
        // Picks the stats of the selected transaction type and currency
        data.merge(selectedTransactionType, selectedCurrencyId)
            .switchWorker(LOAD_DATA_REGULAR_WORKER)
            .map { merge ->
                merge.first
                    .firstOrNull { it.transactionType == merge.second }
                    ?.currencies
                    ?.firstOrNull { it.currencyId == merge.third }
            }
            .filterNotNull()
            .map { result ->
                result.data.map {
                    // Each row is keyed by its budgetItemId, with the full stats entry attached.
                    CategoryItem.ItemResult(it.budgetItemId, it)
                }
            }
            .switchWorker(WorkerDefinition.DEFAULT)
            .setTo(itemResults)
    }

    override fun onTransactionTypeSelected(transactionType: TransactionType) {
        selectedTransactionType.set(transactionType)
    }

    override fun onCurrencySelected(currencyId: Int) {
        selectedCurrencyId.set(currencyId)
    }

    /**
     * Example: with three result rows the list is Selector, r1, r2, r3; with zero rows it is
     * Selector, NoData.
     */
    private val items: Entity<List<CategoryItem>> = selectionItem.merge(itemResults).map {
        wrapLists(
            listOf(it.first),
            it.second,
            if (it.second.isEmpty()) listOf(
                CategoryItem.NoData
            ) else emptyList()
        )
    }

    /**
     * Declared after items, because it reads items while this object is being constructed.
     */
    val listNavigator = listRecyclerNavigator(items, CategoryStatsViewModelBuilder())

    val isDataVisible = whenAnyValue(data)
    /**
     * Defined as the negation of the same expression, so it is true exactly when isDataVisible is
     * false.
     */
    val isLoading = !whenAnyValue(data)

    init {
        // The selector row is also given as the navigator's static items.
        listNavigator.setStaticItems(selectionItem.map { listOf(it) })
        // Reloads the summary when the period changes
        period.debounce(1000L).throttleSafeDefault { entity ->
            entity.mapCatchError {
                // Each debounced period value is passed with the injected budgetId to the
                // repository, and the result is written into data.
                repository.getSummaryItems(budgetId, it)
            }
        }.setTo(data)
    }

}
