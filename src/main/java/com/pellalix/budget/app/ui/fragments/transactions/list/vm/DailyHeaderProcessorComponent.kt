/*
 * Builds the header for a transaction list row that starts a new date, with per-currency summaries
 * of that day's amounts. The public method first checks whether the row needs a header, then scans
 * forward over rows with the same date. Those rows are grouped by type id and currency, where the
 * type id comes from the business service for each kind id. The groups are summed and turned into
 * expense/income entries plus one transfers entry.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.vm

import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.DailySummary
import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.ExpensesIncomes
import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.TransactionHeader
import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.TransferByCurrency
import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.Transfers
import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.common.base.Log
import com.pellalix.budget.common.util.DecimalUtils
import com.pellalix.budget.utils.math.sum
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class DailyHeaderProcessorComponent(context: Context) : Component(context), DailyHeaderProcessor {

    private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)

    override fun getHeaderItemForIndex(
        list: List<BudgetTransactionListItem?>,
        position: Int,
        amountFormatter: AmountFormatter
    ): TransactionHeader? {
        // Indexing is unchecked, so position must lie within the list; a null row at position 0
        // still gets a header, with an empty date and no summaries.
        val item = list[position]
        return if (isNeedShowHeader(list, position)) {
            val summaries = getSummaries(list, position, amountFormatter)
            TransactionHeader(item?.date ?: "", summaries)
        } else {
            null
        }
    }

    private fun getSummaries(
        source: List<BudgetTransactionListItem?>,
        position: Int,
        amountFormatter: AmountFormatter
    ): List<DailySummary> {
        return try {
            val items = getDayItems(source, position)
            // Sums per type and currency; e.g. two rows of type 1 in currency 5 with amounts 10
            // and -4 give a total of 6.
            val groupedByTypeAndCurrency = items
                .groupBy { TypeToCurrency(businessService.getTransactionTypeIdForKind(it.kindId), it.currencyId) }
            val dayTotal = groupedByTypeAndCurrency.mapValues { (_, value) ->
                value.map { it.balanceChangeAmount }.sum()
            }
            // Keeps every non-zero total, negative ones included; a zero total removes that pair
            // from both summary kinds.
            val positiveOnly = dayTotal.filterValues { !DecimalUtils.isZero(it) }
            val typeExpenseOrIncome = positiveOnly
                .filterKeys { it.typeId == 1 || it.typeId == 2 }
                .toList()
            // Regroups by currency so one ExpensesIncomes entry per currency receives the type 1
            // and type 2 totals, either of which may be null.
            val byCurrency = typeExpenseOrIncome
                .groupBy { keyValue -> keyValue.first.currencyId }
                .mapValues { it.value.toMap().mapKeys { keyValue -> keyValue.key.typeId } }
            val expenseIncomesSummaries = byCurrency.map { (currencyId, sums) ->
                ExpensesIncomes(
                    currencyId,
                    sums[1],
                    sums[2],
                    amountFormatter
                )
            }
                .sortedWith(businessService.currencyArrangeableComparator)
            // Type 3 totals become one TransferByCurrency per currency, sorted like the entries
            // above.
            val typeTransfer = positiveOnly.filterKeys { it.typeId == 3 }
                .mapKeys { it.key.currencyId }
                .toList()
                .map { TransferByCurrency(it.first, it.second) }
                .sortedWith(businessService.currencyArrangeableComparator)
            val summaries = expenseIncomesSummaries.toMutableList<DailySummary>()
            // The transfers entry goes last and is added only when some currency had a non-zero
            // type 3 total.
            if (typeTransfer.isNotEmpty()) {
                summaries.add(Transfers(typeTransfer, amountFormatter))
            }
            summaries
        } catch (ex: Throwable) {
            Log.getInstance().warning(ex)
            emptyList()
        }
    }

    /**
     * A header appears at a date change, e.g. dates [A, A, B] give headers at 0 and 2; a null
     * neighbour suppresses it.
     */
    private fun isNeedShowHeader(items: List<BudgetTransactionListItem?>, position: Int): Boolean {
        if (position == 0) return true // always show for first position
        val previous = items[position - 1]
        val current = items[position]
        return if (previous != null && current != null) current.date != previous.date else false
    }

    private fun getDayItems(
        items: List<BudgetTransactionListItem?>,
        startPosition: Int
    ): List<BudgetTransactionListItem> {
        val result = mutableListOf<BudgetTransactionListItem>()
        val currentDate = items[startPosition]?.date
        if (currentDate == null) {
            return result
        }
        // Stops at the first row with another date or a null row, so only the contiguous run from
        // startPosition counts.
        for (i in startPosition..items.lastIndex) {
            if (items[i]?.date == currentDate) {
                result.add(items[i]!!)
            } else break
        }
        return result
    }

    private data class TypeToCurrency(val typeId: Int, val currencyId: Int)

}
