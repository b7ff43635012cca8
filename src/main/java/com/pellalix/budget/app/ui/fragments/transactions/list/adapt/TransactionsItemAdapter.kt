/*
 * Turns a flat list of transactions into view items for the transactions list. adapt is called per
 * position with the whole list. It attaches a day header to the first item of each run of equal
 * dates and builds that header's summaries from the run's totals.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.adapt

import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem
import com.pellalix.budget.common.base.Log
import com.pellalix.budget.common.util.DecimalUtils
import com.pellalix.budget.core.BeanContext
import com.pellalix.budget.utils.AdapterList
import com.pellalix.budget.utils.math.sum

/**
 * Wraps each list item with the day header it starts, if any: a header comes at position 0 and
 * wherever the date differs from the previous item, with the day's expenses/incomes per currency
 * and the transfers last.
 */
class TransactionsItemAdapter(private val beanContext: BeanContext) :
    AdapterList.Adapter<BudgetTransactionListItem, TransactionListViewItem> {

    override fun adapt(source: List<BudgetTransactionListItem>, position: Int): TransactionListViewItem {
        val item = source[position]
        // Dates [A, A, B] give headers at positions 0 and 2 only.
        val header = if (position == 0 || source[position - 1].date != item.date) {
            // A null date shows as empty text. Since raw dates are compared, consecutive null
            // dates share one header.
            TransactionHeader(item.date ?: "", getSummaries(source, position))
        } else {
            null
        }
        return TransactionListViewItem(item, header)
    }

    private fun getSummaries(source: List<BudgetTransactionListItem>, position: Int): List<DailySummary> {
        return try {
            val businessService = beanContext.businessService
            val formatter = businessService.amountFormatter
            val date = source[position].date
            // takeWhile stops at the first different date, so the summary counts only the
            // consecutive items starting here.
            val dayItems = source.drop(position).takeWhile { it.date == date }
            // The items are grouped by (type id of their kind, currency) and the balance changes
            // are summed per group. Zero totals are dropped. For example, USD -10 and USD -5 of
            // type 1 give (1, USD) = -15.
            val totals = dayItems
                .groupBy { Pair(businessService.getTransactionTypeIdForKind(it.kindId), it.currencyId) }
                .mapValues { (_, value) -> value.map { it.balanceChangeAmount }.sum() }
                .filterValues { !DecimalUtils.isZero(it) }
            // Makes one ExpensesIncomes per currency that has a nonzero total under type 1 or 2,
            // and passes null for the missing side.
            val summaries = totals.keys.filter { it.first == 1 || it.first == 2 }
                .map { it.second }
                .distinct()
                .map { currencyId ->
                    ExpensesIncomes(currencyId, totals[Pair(1, currencyId)], totals[Pair(2, currencyId)], formatter)
                }
                .sortedWith(businessService.currencyArrangeableComparator)
                .toMutableList<DailySummary>()
            // Type 3 totals become one TransferByCurrency each and are appended as a single
            // Transfers entry after the other summaries.
            val transfers = totals.filterKeys { it.first == 3 }
                .map { TransferByCurrency(it.key.second, it.value) }
                .sortedWith(businessService.currencyArrangeableComparator)
            if (transfers.isNotEmpty()) {
                summaries.add(Transfers(transfers, formatter))
            }
            summaries
        } catch (ex: Throwable) {
            Log.getInstance().warning(ex)
            emptyList()
        }
    }

}
