/*
 * Binds one category statistic row: the name and amount texts, the progress bar, and clicks
 * forwarded to the view model's onClick. When the view model emits an open request, the row builds
 * a transactions filter and starts the activity that lists those transactions under the interval
 * title.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.activities.statistics.SummaryAmountsTransactionsListActivity
import com.pellalix.budget.app.ui.widget.statistics.SimpleProgressView
import com.pellalix.budget.app.utils.BundleUtil
import com.pellalix.budget.common.transactions.TransactionsFilter

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.component.entity.subscribe

class SummaryCategoryStatsLineView : AndroidView<SummaryCategoryStatsLineViewModel>() {

    override var layoutResId: Int? = R.layout.statistics_category_amounts_item

    override fun onBindView(view: View, viewModel: SummaryCategoryStatsLineViewModel) {
        +view.findViewById<TextView>(R.id.categoryName).setTextFrom(viewModel.name)
        +view.findViewById<TextView>(R.id.amount).setTextFrom(viewModel.amount)
        // Each emitted progress value is converted to Float for SimpleProgressView.
        viewModel.progress.subscribe { progress ->
            view.findViewById<SimpleProgressView>(R.id.progress).setProgress(progress.toFloat())
        }
        +view.findViewById<RelativeLayout>(R.id.itemLayout).sendClicksTo(viewModel.onClick)
        // Each emitted request starts a new activity, using the row view's context.
        viewModel.onOpenRequest.subscribe { openRequest ->
            openItemSummary(view.context, openRequest)
        }
    }

    private fun openItemSummary(context: Context, request: OpenItemTransactionsRequest) {
        // The filter narrows transactions to one budget item in one account currency, between
        // startTime and endTime.
        val filter = TransactionsFilter().apply {
            this.budgetId = request.budgetId
            this.budgetItemId = request.budgetItemId
            this.accountCurrencyId = request.currencyId
            this.startTime = request.startTime
            this.endTime = request.endTime
        }
        val intent = Intent(context, SummaryAmountsTransactionsListActivity::class.java)
        // Both extras are stored under string keys, and the target activity must read them using
        // the same names.
        BundleUtil.put(intent, "KEY_TITLE", request.intervalTitle)
        BundleUtil.put(intent, "KEY_TRANSACTIONS_FILTER", filter)
        context.startActivity(intent)
    }

}
