/*
 * Android view that binds the statistics selection layout to its view model. A pager that cannot
 * be swiped shows the navigator's pages, built by the app view factory and titled by
 * TitleFactoryImpl. The selected page is bound to the view model's selectionPage, and
 * onPageChanged receives page changes. The tab strip follows the same pager, and the confirm
 * button forwards its clicks to the view model.
 */
package com.pellalix.budget.app.ui.fragments.statistics.selection

import android.content.Context
import android.view.View
import android.widget.TextView

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.statistics.selection.day.DaySelectionViewModel
import com.pellalix.budget.app.ui.fragments.statistics.selection.interval.IntervalSelectionViewModel
import com.pellalix.budget.app.ui.mvvm.bindings.PageSelectedBinding
import com.pellalix.budget.app.ui.widget.NoSwipeViewPager
import com.pellalix.budget.mvvm.appViewFactory
import com.google.android.material.tabs.TabLayout

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.navigation.pagerNavigatorBinding
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.listadapters.TitleFactory
import net.dalronix.core.mvvm.viewmodel.ViewModel

class StatisticsSelectionView : AndroidView<StatisticsSelectionViewModel>() {

    /**
     * The layout must provide the pager, tabs and confirm views that onBindView looks up by id.
     */
    override var layoutResId: Int? = R.layout.statistics_selection_view

    override fun onBindView(view: View, viewModel: StatisticsSelectionViewModel) {

        val pagesView = view.findViewById<NoSwipeViewPager>(R.id.statisticsSelectionPages)
        +pagerNavigatorBinding(
            pagesView,
            viewModel.navigator,
            appViewFactory,
            TitleFactoryImpl()
        )
        // This is the same pager view as above, looked up again by id for the page-selection
        // binding.
        val pager = view.findViewById<NoSwipeViewPager>(R.id.statisticsSelectionPages)
        +PageSelectedBinding(
            pager,
            viewModel.selectionPage,
            viewModel.onPageChanged
        )

        val tabs = view.findViewById<TabLayout>(R.id.statisticsSelectionTabs)
        val tabsViewPager = view.findViewById<NoSwipeViewPager>(R.id.statisticsSelectionPages)
        // TabLayout builds its tabs from the pager's adapter and follows later adapter changes, so
        // the tab labels come from the page titles.
        tabs.setupWithViewPager(tabsViewPager)


        val confirmButton = view.findViewById<TextView>(R.id.confirmSelection)
        +(confirmButton sendClicksTo viewModel.onClickConfirm)
    }

    /**
     * Titles depend only on the page's view model type, and position is ignored. Any page that is
     * neither the day nor the interval page gets the plan title.
     */
    private class TitleFactoryImpl : TitleFactory {
        override fun getItemTitle(context: Context, viewModel: ViewModel, position: Int): String {
            val stringRes: Int = when {
                viewModel is DaySelectionViewModel -> R.string.Fragment_SummaryAmounts_Selection_Day
                viewModel is IntervalSelectionViewModel -> R.string.Fragment_SummaryAmounts_Selection_Interval
                else -> R.string.Fragment_SummaryAmounts_Selection_Plan
            }
            return context.getString(stringRes)
        }
    }
}
