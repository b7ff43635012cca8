/*
 * Turns a stats period into per-currency segment statistics for one budget and transaction type,
 * and publishes them through observeResults. Each period value becomes a SegmentStatsRequest,
 * which is sent again when the default currency, transactions, plans or the amount formatter
 * change. The request stream is debounced and then passed to loadData through throttleSafeDefault
 * and mapCatchError. loadData builds an "All" entry and a nested list of groups, fills each with
 * rows per currency, drops entries without rows and adds a formatted total for each currency.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.segmentstats

import com.pellalix.budget.R
import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.system.component.statsPeriodEntityDescriptor
import com.pellalix.budget.app.system.component.data.injectAmountFormatter
import com.pellalix.budget.app.system.component.data.whenDefaultCurrencyIdChanged
import com.pellalix.budget.app.system.component.data.whenPlanUpdated
import com.pellalix.budget.app.system.component.data.whenTransactionUpdated
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem
import com.pellalix.budget.app.ui.fragments.statistics.common.roundchart.ResultRow
import com.pellalix.budget.app.ui.fragments.statistics.common.roundchart.SegmentStatsBudgetItem
import com.pellalix.budget.app.ui.fragments.statistics.common.roundchart.SegmentStatsRequest
import com.pellalix.budget.app.ui.fragments.statistics.common.roundchart.SegmentStatsResult
import com.pellalix.budget.businessobjects.numberformat.FormatSpec
import com.pellalix.budget.common.collections.expandablelist.ExpandableList
import com.pellalix.budget.common.util.CompareUtils
import com.pellalix.budget.common.util.DecimalUtils
import com.pellalix.budget.core.id.ID
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType
import com.pellalix.budget.utils.extensions.mapCatchError
import com.pellalix.budget.utils.extensions.throttleSafeDefault

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

import net.dalronix.core.component.Component
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.debounce
import net.dalronix.core.component.entity.behavior.resendWhen
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.entities.setAs
import net.dalronix.core.component.entity.functions.map

/**
 * Rules for folding rows into one "Other" row: the first STATS_MIN_COUNT rows are always kept,
 * rows from position STATS_MAX_COUNT on are always folded, and rows in between are folded when
 * their rounded percentage is below STATS_MIN_PERCENTAGE.
 */
private const val STATS_MAX_COUNT = 16
private const val STATS_MIN_COUNT = 3
private const val STATS_MIN_PERCENTAGE = 1f

class SegmentStatsLoaderComponent(context: net.dalronix.core.component.context.Context) : Component(context), SegmentStatsLoader {

    private val androidContext = provider.inject(androidContextDescriptor)
    private val businessService = provider.inject(uiBusinessServiceDescriptor)
    private val period = provider.inject(statsPeriodEntityDescriptor)
    private val budgetId = provider.inject(budgetIdDescriptor)
    private val transactionTypeId = provider.inject(segmentStatsTransactionTypeDescriptor)

    /**
     * A new request is built for every period value, and resendWhen emits it again on the listed
     * triggers, so the data reloads even when the period stays the same.
     */
    private val loadRequest = period.map { period ->
        SegmentStatsRequest().apply {
            budgetId = this@SegmentStatsLoaderComponent.budgetId
            transactionTypeId = this@SegmentStatsLoaderComponent.transactionTypeId
            startTime = period.start
            endTime = period.end
        }
    }.resendWhen(
        whenDefaultCurrencyIdChanged(),
        whenTransactionUpdated(),
        whenPlanUpdated(),
        injectAmountFormatter()
    )

    /**
     * Rapid resends collapse through debounce(1000) before loadData runs on the latest request.
     */
    private val result: Property<SegmentStatsResult> =
        value<SegmentStatsResult>()
            .setAs(
                loadRequest.debounce(1000).throttleSafeDefault {
                    it.mapCatchError { loadData(it) }
                }
            )

    override fun observeResults(): Entity<SegmentStatsResult> {
        return result
    }

    /**
     * Queries the budget items once, then reuses that list for every selectable entry, so each
     * entry's rows come from the same snapshot.
     */
    private fun loadData(request: SegmentStatsRequest): SegmentStatsResult {
        val items = businessService.getBudgetItemsForStatistics(
            request.budgetId,
            request.transactionTypeId,
            request.startTime,
            request.endTime
        )
        val result = SegmentStatsResult()

        // форматируем идентификаторы для выбора
        result.selectableItems = arrayListOf()
        // The "All" entry's itemId is not set here; when the id is null, getResultForGroup charts
        // the whole top-level list.
        result.selectableItems.add(
            SegmentStatsBudgetItem().also {
                it.itemName = androidContext.getString(R.string.Fragment_SummaryAmounts_All)
                it.level = 0
            }
        )
        // Groups start at level 1, so they nest under the level-0 "All" entry.
        result.selectableItems.addAll(getSelectableItems(items, 1))

        // готовим данные для каждого идентификатора
        val iterator = result.selectableItems.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Entries whose rows are empty in every currency are removed through the iterator, so
            // they never appear as choices.
            item.map = getResultForGroup(items, item.itemId, request)
            if (item.map.isEmpty()) {
                // убираем идентификаторы без информации
                iterator.remove()
            }
        }

        // заполняем таблицу с суммами
        for (item in result.selectableItems) {
            for (currencyId in item.map.keys) {
                // The summary holds one formatted total for each currency that has rows for this
                // entry.
                val sum = item.getSum(currencyId)
                val info = businessService.getCurrencyInfo(currencyId!!)
                item.summary[currencyId] = info.formatAmount(sum, FormatSpec.STATISTICS)
            }
        }

        return result
    }

    private fun getSelectableItems(
        items: List<ListBudgetItem>,
        level: Int
    ): List<SegmentStatsBudgetItem> {
        val result = ArrayList<SegmentStatsBudgetItem>()
        for (item in items) {
            // Only items that have children and actual amounts (including their children) become
            // entries. Each entry is followed at once by its own qualifying descendants, depth
            // first, and leaf items never become entries.
            if (item.children.isNotEmpty() && item.hasActualAmountsWithChildren()) {
                val budgetItem = SegmentStatsBudgetItem()
                budgetItem.itemId = item.key
                budgetItem.itemName = item.name
                budgetItem.level = level
                result.add(budgetItem)
                result.addAll(getSelectableItems(item.children, level + 1))
            }
        }
        return result
    }

    private fun getResultForGroup(
        items: ExpandableList<ListBudgetItem, ID>,
        budgetItemId: ID?,
        request: SegmentStatsRequest
    ): Map<Int, List<ResultRow>> {
        var itemsToDisplay: List<ListBudgetItem> = items
        if (budgetItemId != null) {
            // The id must come from getSelectableItems on the same list, otherwise the !! fails.
            val group = items.findByKey(budgetItemId)!!
            val list = ArrayList<ListBudgetItem>()
            // For a chosen group, the chart compares its nonChildrenItem with each direct child,
            // not with deeper descendants.
            val nonChildrenItem = group.nonChildrenItem
            list.add(nonChildrenItem)
            list.addAll(group.children)
            itemsToDisplay = list
        }
        return getResultForItems(itemsToDisplay, request)
    }

    private fun getResultForItems(
        items: List<ListBudgetItem>,
        request: SegmentStatsRequest
    ): Map<Int, List<ResultRow>> {
        // Collects every currency used by any item, and a currency is kept only if getForCurrency
        // returns rows for it.
        val currencies = HashSet<Int>()
        for (item in items) {
            currencies.addAll(item.currencyIds)
        }
        val result = HashMap<Int, List<ResultRow>>()
        for (currencyId in currencies) {
            val map = getForCurrency(currencyId, items, request)
            if (map.isNotEmpty()) {
                result[currencyId] = map
            }
        }
        return result
    }

    private fun getForCurrency(
        currencyId: Int,
        items: List<ListBudgetItem>,
        request: SegmentStatsRequest
    ): List<ResultRow> {
        val results = ArrayList<BudgetItemResult>()

        // подготовительный шаг, берем цифры которые нам понадобятся
        var totalValue = 0f
        for (item in items) {
            // The normalized amount only decides whether to skip the item: items not above zero
            // are left out. The row itself stores the absolute raw sum through setAmount.
            val bi = BudgetTransactionType.normalizeAmountForDisplay(
                request.transactionTypeId,
                item.getActualAmountSumWithChildren(currencyId)
            )
            if (!DecimalUtils.isBigger(bi, BigDecimal.ZERO)) {
                continue
            }

            val budgetItemResult = BudgetItemResult()
            budgetItemResult.setAmount(item.getActualAmountSumWithChildren(currencyId))
            budgetItemResult.name = item.name

            // The total is the sum of the float values of the kept items, which is the base for
            // the percentages.
            totalValue += budgetItemResult.value
            results.add(budgetItemResult)
        }

        // рассчитываем процентное соотношение
        for (result in results) {
            // Each percentage is rounded on its own, so the percentages need not add up to 100.
            result.calculatePercentage(totalValue)
        }
        // Sorting ascending and then reversing orders the rows from largest to smallest value.
        results.sort()
        results.reverse()

        // сжимаем столбики
        var sumPercentages = 0
        var counter = 0
        var smallItem: BudgetItemResult? = null
        val iterator = results.iterator()
        while (iterator.hasNext()) {
            val result = iterator.next()
            // counter counts every row seen, including the folded ones. Example with rounded
            // percentages 60, 25, 14, 1, 0: rows 0–2 are kept because of the minimum count, the 1%
            // row is kept, and the 0% row is folded into Other.
            if (counter >= STATS_MIN_COUNT && (counter >= STATS_MAX_COUNT || result.percentage < STATS_MIN_PERCENTAGE)) {
                iterator.remove();
                if (smallItem == null) {
                    smallItem = BudgetItemResult()
                    smallItem.value = 0f
                    smallItem.amount = BigDecimal.ZERO
                }
                // Other adds up both the float value and the exact BigDecimal amount of every
                // folded row.
                smallItem.value = smallItem.value + result.value
                smallItem.amount = smallItem.amount!!.add(result.amount)
            } else {
                sumPercentages += result.percentage
            }
            counter++
        }

        // добавляем сжатые столбики
        if (smallItem != null) {
            // Other gets whatever remains of 100 after the kept rows, so it absorbs rounding. If
            // the kept rows add up to 97, Other shows 3% whatever its own share rounds to.
            smallItem.percentage = 100 - sumPercentages
            smallItem.name = androidContext.getString(R.string.Fragment_SummaryAmounts_Other)
            // Other is appended after the sorted rows, so it is always last, even if it is larger
            // than some of them.
            results.add(smallItem)
        }

        val currencyInfo = businessService.getCurrencyInfo(currencyId)

        // преобразуем в нужный формат
        val resultRows = ArrayList<ResultRow>()
        for (result in results) {
            val row = ResultRow()
            row.name = result.name
            row.value = result.value
            row.amount = result.amount
            // The percentage is shown as a whole number with a "%" sign. The amount is formatted
            // with the currency's own settings.
            row.percentage = result.percentage.toString() + "%"
            row.amountFormatted = currencyInfo.formatAmount(result.amount, FormatSpec.STATISTICS)
            resultRows.add(row)
        }

        return resultRows
    }

    /**
     * One chart segment during the calculation. It is ordered by value for sorting, and its name,
     * amount, value and percentage are copied into a ResultRow.
     */
    private inner class BudgetItemResult : Comparable<BudgetItemResult> {
        internal var name: String? = null
        internal var amount: BigDecimal? = null
        internal var value: Float = 0.toFloat()
        internal var percentage: Int = 0

        /**
         * Stores the magnitude only: a null amount becomes zero, and negative sums become positive
         * in both amount and value.
         */
        fun setAmount(amount: BigDecimal?) {
            if (amount == null) {
                this.amount = BigDecimal.ZERO
                this.value = 0f
            } else {
                this.amount = amount.abs()
                this.value = Math.abs(amount.toFloat())
            }
        }

        internal fun calculatePercentage(totalValue: Float) {
            // Example: a value of 30 out of a total of 120 gives round(25.0) = 25.
            this.percentage = Math.round(value / totalValue * 100)
        }

        override fun compareTo(other: BudgetItemResult): Int {
            // Ordering uses only the float value, so rows with equal values keep no defined order
            // between them.
            return CompareUtils.compareFloats(this.value, other.value)
        }
    }

}
