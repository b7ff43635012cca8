/*
 * Shows the transaction list from TransactionsListFragment with an extra header that names the
 * budget item the filter points at, and hides the filter button. Once the parent has built the
 * adapter, the header is inflated, filled from businessService and added to the adapter. Any
 * failure goes to handleException rather than breaking the list.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.old

import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pellalix.budget.R
import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.ui.fragments.transactions.list.TransactionsListAdapter
import com.pellalix.budget.app.ui.fragments.transactions.list.TransactionsListFragment

class SummaryAmountsTransactionsListFragment : TransactionsListFragment() {

    override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent {
        return factory.createForScreen("Summary amounts - transactions")
    }

    override fun onCreatedAdapter(adapter: TransactionsListAdapter, recyclerView: RecyclerView) {
        super.onCreatedAdapter(adapter, recyclerView)
        try {
            val header = LayoutInflater.from(context).inflate(R.layout.fragment_summary_amounts_transactions_list_header, null)
            val textView = header.findViewById<TextView>(R.id.Fragment_SummaryAmountsTransactionsList_Header_ItemName)
            val budgetItem =
                businessService.getBudgetItem(filter.budgetItemId)
            // A null budget item throws here; the catch below passes it to handleException, and
            // the list is then shown without the header.
            textView.text = budgetItem!!.name
            adapter.addCustomHeader(2001, header)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun isShowFilterButton(): Boolean {
        return false
    }
}
