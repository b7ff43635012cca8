/*
 * Turns loaded segment statistics into screen state for a round-chart block with two dropdowns.
 * The loader's result supplies the selectable budget items, and the chosen item supplies its
 * currencies, which are sorted by the user's currency order. The chosen item and currency together
 * produce the chart rows and a formatted total. Both of those are debounced, mapped on
 * LOAD_DATA_REGULAR_WORKER and switched back to WorkerDefinition.DEFAULT. The visibility and
 * progress flags all derive from these same entities.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.segmentstats

import com.pellalix.budget.app.system.component.ColorBuilderProvider
import com.pellalix.budget.app.system.component.data.usercurrency.ShortCodeCurrencyItem
import com.pellalix.budget.app.system.component.modules.colorBuilderProviderDescriptor
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.workers.LOAD_DATA_REGULAR_WORKER
import com.pellalix.budget.app.ui.fragments.statistics.common.roundchart.SegmentStatsBudgetItem
import com.pellalix.budget.app.ui.fragments.statistics.common.roundchart.SegmentStatsResult
import com.pellalix.budget.app.ui.mvvm.dropdown.DropdownModel
import com.pellalix.budget.app.ui.mvvm.dropdown.dropdownModel
import com.pellalix.budget.app.ui.mvvm.extensions.Amount
import com.pellalix.budget.app.ui.mvvm.extensions.format
import com.pellalix.budget.businessobjects.numberformat.FormatSpec
import com.pellalix.budget.businessservices.api.BusinessService
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.debounce
import net.dalronix.core.component.entity.behavior.filterNotNull
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.behavior.switchWorker
import net.dalronix.core.component.entity.behavior.throttle
import net.dalronix.core.component.entity.behavior.whenAnyValue
import net.dalronix.core.component.entity.behavior.whenNotNull
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.entities.setAs
import net.dalronix.core.component.entity.functions.Function
import net.dalronix.core.component.entity.functions.and
import net.dalronix.core.component.entity.functions.anyValue
import net.dalronix.core.component.entity.functions.isNotNull
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.mapOr
import net.dalronix.core.component.entity.functions.mapOrNull
import net.dalronix.core.component.entity.functions.not
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelWithVisibility
import net.dalronix.core.threading.WorkerDefinition

class SegmentStatsViewModel(
    context: ViewModelContext,
) : ViewModel(context), ViewModelWithVisibility {

    private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)
    private val segmentStatsLoader: SegmentStatsLoader = provider.inject(segmentStatsLoaderDescriptor)

    /**
     * Exposed so the row adapter can use it, and also used below to format the total.
     */
    internal val amountFormatter = businessService.amountFormatter

    /**
     * Has no value until the loader emits, so the progress and readiness flags below stay in their
     * waiting state until then.
     */
    private val result: Entity<SegmentStatsResult> = entity(segmentStatsLoader.observeResults())

    /**
     * Starts empty, and a result whose selectableItems is null is filtered out, so the last
     * non-null list is kept.
     */
    private val budgetItems: Property<List<SegmentStatsBudgetItem>> = value<List<SegmentStatsBudgetItem>>(emptyList())
        .setAs(
            result
                .map { it.selectableItems }
                .filterNotNull()
        )

    val itemSelection: DropdownModel<SegmentStatsBudgetItem> = dropdownModel(budgetItems)

    /**
     * Starts as null, so the currency list and totals first see "nothing selected".
     */
    private val selectedItem: Entity<SegmentStatsBudgetItem?> = entity(itemSelection.selectedItem, null)

    // Currencies of the selected budget item, built on the loading worker and sorted by the user's currency order
    private val currenciesList: Entity<List<ShortCodeCurrencyItem>> = entity(
        selectedItem
            .switchWorker(LOAD_DATA_REGULAR_WORKER)
            .map {
                // The currency ids are the keys of the selected item's map; a null item or null
                // map yields an empty list rather than failing.
                val currencyItems = it?.map?.keys?.map { currencyId ->
                    val currencyInfo = businessService.getCurrencyInfo(currencyId)
                    ShortCodeCurrencyItem(currencyId, currencyInfo.formatName)
                } ?: emptyList()
                currencyItems
            }
            .map { list ->
                val arranged = list.toMutableList()
                // arrange works on a mutable list, so the items are copied first; the sorted copy
                // is then returned read-only.
                businessService.currencyArrangeableComparator.arrange(arranged)
                arranged.toList()
            }
            .switchWorker(WorkerDefinition.DEFAULT)
    )

    /**
     * Content shows only once both the result and the currency list have emitted at least once.
     */
    val isShowContent: Function<Boolean> = result.whenAnyValue() and currenciesList.whenAnyValue()

    /**
     * True until the first result arrives, after which it turns false.
     */
    val inInProgress: Function<Boolean> = result.whenAnyValue().not()

    /**
     * The currency choices follow the selected item, so changing the item replaces this dropdown's
     * items.
     */
    val currencySelector: DropdownModel<ShortCodeCurrencyItem> = dropdownModel<ShortCodeCurrencyItem>().apply {
        items.setAs(currenciesList)
    }

    /**
     * Emits only when a currency is actually selected, so the merges below wait for a real id.
     */
    private val selectedCurrencyId: Entity<Int> = currencySelector.observeSelectedItemNotNull()
        .map { it.id }

    internal val colorBuilderProvider: ColorBuilderProvider = provider.inject(colorBuilderProviderDescriptor)

    // Rows are rebuilt on the loading worker after the selection settles for 500 ms
    val listOfResults: Entity<List<SegmentStatsRow>?> = entity(
        selectedItem
            .merge(selectedCurrencyId) { selected: SegmentStatsBudgetItem?, currencyId: Int ->
                selected?.map?.get(currencyId)
            }
            .debounce(500)
            .throttle(WorkerDefinition.DEFAULT, WorkerDefinition.DEFAULT) { source ->
                source
                    .switchWorker(LOAD_DATA_REGULAR_WORKER)
                    .mapOrNull { data ->
                        val colorBuilder = colorBuilderProvider.newColorBuilder()
                        // A fresh color builder is made for each rebuild, and each row's color is
                        // obtained from its name.
                        data.map { originalData ->
                            val color = colorBuilder.obtainColor(originalData.name)
                            SegmentStatsRow(
                                color = color,
                                name = originalData.name,
                                amount = originalData.amountFormatted,
                                percentage = originalData.percentage,
                                partFromAll = originalData.value,
                            )
                        }
                    }
                    .switchWorker(WorkerDefinition.DEFAULT)
            }
    )

    /**
     * Uses the same 500 ms debounce as the rows; with no lambda the merge yields a pair of item
     * and currency id.
     */
    val totalResult: Entity<String> =
        selectedItem.merge(selectedCurrencyId)
            .debounce(500)
            .throttle(WorkerDefinition.DEFAULT, WorkerDefinition.DEFAULT) { source ->
                source
                    .switchWorker(LOAD_DATA_REGULAR_WORKER)
                    .map {
                        val item = it.first
                        val currencyId = it.second
                        // A null item gives a null amount, which mapOr below turns into an empty
                        // string. For example, item X with currency 3 formats X.getSum(3) using
                        // the STATISTICS spec.
                        item?.let { Amount(currencyId, item.getSum(currencyId)) }
                    }
                    .whenNotNull { it.format(amountFormatter, FormatSpec.STATISTICS) }
                    .mapOr("") { it.text }
                    .switchWorker(WorkerDefinition.DEFAULT)
            }

    /**
     * The item dropdown appears only when the result has at least one selectable item.
     */
    val isItemSelectorVisible: Property<Boolean> = value(false).setAs(budgetItems.map { it.isNotEmpty() })
    /**
     * The currency dropdown is hidden when there is one currency or none, since there is nothing
     * to choose; it appears with two or more.
     */
    val isCurrencySelectorVisible: Property<Boolean> = value(false).setAs(currencySelector.items.map { it.size > 1 })

    val isDataPresent: Property<Boolean> = value(false)
        .setAs(result.anyValue())

    /**
     * Starts false and becomes true only when a result arrives with an empty selectableItems list.
     */
    val isNoDataToShow: Entity<Boolean> = entity(
        result
            .map { result ->
                result.selectableItems.isEmpty()
            },
        false
    )

    /**
     * True when the selected item has an entry for the selected currency, so that rows were built.
     */
    val isShowDataDetails: Property<Boolean> = value(false)
        .setAs(listOfResults.isNotNull())

    /**
     * The screen counts as ready once the loader has emitted any result.
     */
    override fun isReadyToShow(): Entity<Boolean> =
        result.whenAnyValue()

    /**
     * A display-ready row: amount and percentage are preformatted strings, while partFromAll
     * carries the raw value from the source entry.
     */
    class SegmentStatsRow(
        val color: Int,
        val name: String,
        val amount: String,
        val percentage: String,
        val partFromAll: Float,
    )

}
