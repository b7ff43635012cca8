/*
 * Binds the overview summary card. The titles and tables for transfers and for the combined total
 * are shown or collapsed from the view model's visibility flags. Each of the four amount tables
 * gets one row for every formatted string the view model supplies.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.summaryamounts

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.bindings.LayoutListBinding
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.functions.ifNull

class SummaryAmountsView : AndroidView<SummaryAmountsViewModel>() {

    override var layoutResId: Int? = R.layout.screen_overview_item_summary

    override fun onBindView(view: View, viewModel: SummaryAmountsViewModel) {

        +view.findViewById<LinearLayout>(R.id.transfersTitle)
            .setVisibleGoneFrom(viewModel.isTotalTransfersVisible)

        +view.findViewById<TableLayout>(R.id.transfersList)
            .setVisibleGoneFrom(viewModel.isTotalTransfersVisible)

        +view.findViewById<LinearLayout>(R.id.totalTitle)
            .setVisibleGoneFrom(viewModel.isTotalAllVisible)

        +view.findViewById<TableLayout>(R.id.totalList)
            .setVisibleGoneFrom(viewModel.isTotalAllVisible)


        // Expenses and incomes have no visibility binding here, so when their value is null they
        // simply render as empty tables.
        val expensesList = view.findViewById<TableLayout>(R.id.expensesList)
        expensesList.fillTable(viewModel.totalExpenses)

        val incomesList = view.findViewById<TableLayout>(R.id.incomesList)
        incomesList.fillTable(viewModel.totalIncomes)

        val transfersList = view.findViewById<TableLayout>(R.id.transfersList)
        transfersList.fillTable(viewModel.totalTransfers)

        val totalList = view.findViewById<TableLayout>(R.id.totalList)
        totalList.fillTable(viewModel.totalAll)

    }

    /**
     * Fills the table with one amount item per string in the list. A null list is treated as an
     * empty one, which leaves the table with no rows.
     */
    private fun ViewGroup.fillTable(input: Entity<List<String>?>) {
        +LayoutListBinding(
            viewGroup = this,
            itemLayout = R.layout.screen_overview_item_summary_amount_item,
            target = input.ifNull(emptyList()),
            itemBinding = { view: View, item, _ -> view.findViewById<TextView>(R.id.summaryAmount).text = item })
    }

}
