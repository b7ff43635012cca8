/*
 * Feeds one category row of the statistics summary. The row's ItemStatsData supplies the name, a
 * formatted amount text and a progress value. A click pairs that data with the injected statistics
 * selection to build an OpenItemTransactionsRequest for that item's transactions.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items

import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.system.component.data.injectAmountFormatter
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.data.statisticsSelectionDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.data.ItemStatsData
import com.pellalix.budget.app.ui.mvvm.extensions.format
import com.pellalix.budget.app.ui.mvvm.extensions.text
import com.pellalix.budget.businessobjects.numberformat.FormatSpec

import net.dalronix.core.component.entity.behavior.debounce
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.behavior.sendWhen
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class SummaryCategoryStatsLineViewModel(context: ViewModelContext) : ViewModel(context) {

    private val budgetId = provider.inject(budgetIdDescriptor)
    private val businessService = provider.inject(uiBusinessServiceDescriptor)
    private val androidContext = provider.inject(androidContextDescriptor)
    private val selection = provider.inject(statisticsSelectionDescriptor)

    /**
     * The row's single input. Name, amount, progress and onOpenRequest are all mapped from it, so
     * they change whenever it is set.
     */
    val data = value<ItemStatsData>()
    private val amountFormatter = injectAmountFormatter()

    val name = data.map { it.name }
    /**
     * Takes the amount and formats it with FormatSpec.STATISTICS through the injected amount
     * formatter, then turns the result into display text.
     */
    val amount = data
        .map { it.amount }
        .format(amountFormatter, FormatSpec.STATISTICS)
        .text()
    val progress = data.map { it.progress }
    val onClick = genericEvent()

    /**
     * The request is sent only when onClick fires, debounced with 500L, and carries the latest row
     * data and selection.
     */
    val onOpenRequest = data
        .merge(selection)
        .map {
            // The pair's first is the row data and second is the selection. Item and currency come
            // from the row, while the time window and interval title come from the selection,
            // whose title needs the Android context and business service.
            OpenItemTransactionsRequest(
                budgetId = budgetId,
                budgetItemId = it.first.budgetItemId,
                currencyId = it.first.amount.currencyId,
                startTime = it.second.startTimestamp,
                endTime = it.second.endTimestamp,
                intervalTitle = it.second.getIntervalName(androidContext, businessService)
            )
        }
        .sendWhen(onClick.debounce(500L))

}
