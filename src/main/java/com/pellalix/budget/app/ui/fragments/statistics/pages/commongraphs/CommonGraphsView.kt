/*
 * Binds the statistics_common_graphs layout to CommonGraphsViewModel. The time metric and currency
 * spinners are bound to its dropdown selectors, and the three switches to its expenses, incomes
 * and balance flags. The visibility of the no-data hint, progress bar, graph and currency spinner
 * follows its state flags. Graph data reaches the chart through a subscription that calls
 * setGraphSet for each graphSet value. Every lookup uses an id from that layout, so each id must
 * exist there.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.commongraphs

import android.view.View
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.GraphView
import com.pellalix.budget.app.ui.mvvm.bindings.switchBinding
import com.pellalix.budget.app.ui.mvvm.dropdown.BlueSimpleDropdownItemViewAdapter
import com.pellalix.budget.app.ui.mvvm.dropdown.CenteredBlueSimpleDropdownItemViewAdapter
import com.pellalix.budget.app.ui.mvvm.dropdown.dropdownBinding

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.component.entity.subscribe

class CommonGraphsView : AndroidView<CommonGraphsViewModel>() {

    override var layoutResId: Int? = R.layout.statistics_common_graphs

    override fun onBindView(view: View, viewModel: CommonGraphsViewModel) {
        // The time metric dropdown uses the plain blue item adapter, while the currency dropdown
        // below uses the centered variant.
        val timeMetricsSpinner = view.findViewById<Spinner>(R.id.timeMetricsSelector)
        +timeMetricsSpinner.dropdownBinding(
            dropdown = viewModel.timeMetricsSelector,
            viewAdapter = BlueSimpleDropdownItemViewAdapter()
        )

        val currencySpinner = view.findViewById<Spinner>(R.id.currencySelector)
        +currencySpinner.dropdownBinding(
            dropdown = viewModel.currencySelector,
            viewAdapter = CenteredBlueSimpleDropdownItemViewAdapter()
        )

        val noDataHint = view.findViewById<TextView>(R.id.noDataHint)
        +noDataHint.setVisibleGoneFrom(viewModel.isNoData)

        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        +progressBar.setVisibleGoneFrom(viewModel.isLoading)

        val graphView = view.findViewById<GraphView>(R.id.graphView)
        +graphView.setVisibleGoneFrom(viewModel.isShowContent)

        // This is the same currencySelector widget found above. This second lookup only drives its
        // visibility from isShowCurrencySelector, while its items come from currencySelector.
        val currencySpinnerVisibility = view.findViewById<Spinner>(R.id.currencySelector)
        +currencySpinnerVisibility.setVisibleGoneFrom(viewModel.isShowCurrencySelector)

        // setGraphSet is called for every graphSet value, with no check of isShowContent, so the
        // graph gets new data even while it is hidden.
        viewModel.graphSet.subscribe {
            graphView.setGraphSet(it)
        }

        val expensesSwitch = view.findViewById<SwitchCompat>(R.id.expensesSwitch)
        +expensesSwitch.switchBinding(viewModel.showExpenses)

        val incomesSwitch = view.findViewById<SwitchCompat>(R.id.incomesSwitch)
        +incomesSwitch.switchBinding(viewModel.showIncomes)

        val balanceSwitch = view.findViewById<SwitchCompat>(R.id.balanceSwitch)
        +balanceSwitch.switchBinding(viewModel.showBalance)
    }


}
