/*
 * Binds a transaction-list header into a HeaderViewHolder, or hides the whole header when no data
 * is given. fillTransactionHeader sets the date and hides the first row's amounts for an empty
 * list. fillSummary then makes sure enough rows exist and fills each row's amounts panel through
 * DailySummary.applyContent.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list

import android.view.View
import android.view.ViewGroup

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.DailySummary
import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.TransactionHeader
import com.pellalix.budget.app.ui.widget.AutoOrientationLinearLayout
import com.pellalix.budget.app.utils.view.ViewGroupUtils

fun fillTransactionHeader(
    viewHolder: HeaderViewHolder,
    headerData: TransactionHeader?
) {
    if (headerData != null) {

        viewHolder.view.visibility = View.VISIBLE

        viewHolder.date.text = headerData.date

        // Child 0 must already exist here. fillSummary undoes this hide only when items exist,
        // because it shows each filled row's amounts again.
        if (headerData.summaryList.isEmpty()) {
            viewHolder.summary.getChildAt(0)
                .findViewById<AutoOrientationLinearLayout>(R.id.ListItem_Transaction_SummaryAmounts)
                .visibility = View.GONE
        }

        fillSummary(
            viewHolder.summary,
            headerData.summaryList
        )

    } else {
        viewHolder.view.visibility = View.GONE
    }
}


private fun fillSummary(
    container: ViewGroup,
    items: List<DailySummary>
) {

    container.visibility = View.VISIBLE

    // For an empty list the requested count is raised to 1, so the container is never asked for
    // zero rows.
    ViewGroupUtils.expandCapacity(
        container, items.size.coerceAtLeast(1),
        R.layout.list_item_budget_transaction_summary_header_item,
        false
    )

    for (i in items.indices) {

        val child = container.getChildAt(i) as ViewGroup

        child.findViewById<AutoOrientationLinearLayout>(R.id.ListItem_Transaction_SummaryAmounts)
            .visibility = View.VISIBLE

        val summary = items[i]

        summary.applyContent(
            child.findViewById<AutoOrientationLinearLayout>(R.id.ListItem_Transaction_SummaryAmounts)
        )
    }
}
