/*
 * Binds the current-month page layout to its view model. The recycler view shows the items of the
 * view model's list navigator, drawn through appViewFactory. The progress bar is shown or gone
 * according to the view model's isInProgress value.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.pages.currentmonth

import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.ui.setGrayListCardDividerItemDecoration
import com.pellalix.budget.app.ui.mvvm.ui.setGrayListEdgeSpacing
import com.pellalix.budget.mvvm.appViewFactory

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.android.viewmodel.bindings.navigation.listNavigatorBinding

class CurrentMonthView : AndroidView<CurrentMonthViewModel>() {

    override var layoutResId: Int? = R.layout.screen_overview_current_month

    override fun onBindView(view: View, viewModel: CurrentMonthViewModel) {
        +view.findViewById<RecyclerView>(R.id.recyclerView).listNavigatorBinding(
            viewModel.list,
            appViewFactory
        )
        // A vertical, non-reversed linear layout stacks the items top to bottom in list order.
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        // Gray card dividers and edge spacing from the app's list helpers are added on top of the
        // binding. They change only how the list looks, not what it holds.
        view.findViewById<RecyclerView>(R.id.recyclerView)
            .setGrayListCardDividerItemDecoration()
        view.findViewById<RecyclerView>(R.id.recyclerView).setGrayListEdgeSpacing()
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        +progressBar.setVisibleGoneFrom(viewModel.isInProgress)
    }

}
