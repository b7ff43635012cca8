/*
 * Binds the graph drawer layout to its view model. The two spinners follow the time-metric and
 * currency selectors, and four views are shown or collapsed from boolean state. Each emitted graph
 * set is handed to the graph view. The view model owns all the state, and this class only mirrors
 * it onto widgets.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.drawer

import android.view.View
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.GraphView
import com.pellalix.budget.app.ui.mvvm.dropdown.BlueSimpleDropdownItemViewAdapter
import com.pellalix.budget.app.ui.mvvm.dropdown.CenteredBlueSimpleDropdownItemViewAdapter
import com.pellalix.budget.app.ui.mvvm.dropdown.dropdownBinding

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.component.entity.subscribe

class GraphDrawerView : AndroidView<GraphDrawerViewModel>() {

    override var layoutResId: Int? = R.layout.statistics_category_graphs_drawer

    override fun onBindView(view: View, viewModel: GraphDrawerViewModel) {
        +view.findViewById<Spinner>(R.id.timeMetricsSelector).dropdownBinding(
            viewModel.timeMetricsSelector,
            BlueSimpleDropdownItemViewAdapter()
        )
        +view.findViewById<Spinner>(R.id.currencySelector).dropdownBinding(
            viewModel.currencySelector,
            CenteredBlueSimpleDropdownItemViewAdapter()
        )
        +view.findViewById<TextView>(R.id.noDataHint).setVisibleGoneFrom(
            viewModel.isNoData
        )
        +view.findViewById<ProgressBar>(R.id.progressBar).setVisibleGoneFrom(
            viewModel.isLoading
        )
        +view.findViewById<Spinner>(R.id.currencySelector).setVisibleGoneFrom(
            viewModel.isShowCurrencySelector
        )
        +view.findViewById<GraphView>(R.id.categoryGraphView).setVisibleGoneFrom(
            viewModel.isShowContent
        )

        // The graph view is looked up again on each emission. It receives the graph set even while
        // isShowContent keeps it hidden.
        viewModel.graphSet.subscribe {
            view.findViewById<GraphView>(R.id.categoryGraphView).setGraphSet(it)
        }
    }

}
