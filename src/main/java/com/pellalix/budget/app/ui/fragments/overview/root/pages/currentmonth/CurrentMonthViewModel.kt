/*
 * Holds the content of the current-month overview page. A fixed list of overview items is fed
 * through a list navigator, and a progress flag is derived from the navigator's status.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.pages.currentmonth

import com.pellalix.budget.app.system.component.analytics.setAnalyticsScreenName
import com.pellalix.budget.app.ui.fragments.overview.root.items.OverviewPageItem
import com.pellalix.budget.app.ui.fragments.overview.root.items.OverviewPageItemsListBuilder
import com.pellalix.budget.common.Spec

import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.hasHidden
import net.dalronix.core.mvvm.viewmodel.navigation.takeUntilVisibleFilter

class CurrentMonthViewModel(
    context: ViewModelContext
) : ViewModel(context) {

    init {
        setAnalyticsScreenName("overview_month_page")
    }

    /**
     * This is the navigator's source list, and it stays private so only this view model can
     * replace it.
     */
    private val items = value(listOf<OverviewPageItem>())    
    val list = listNavigator(items, OverviewPageItemsListBuilder())
    
    /**
     * Derived from the navigator's status through hasHidden, and the view ties the progress bar's
     * visibility to it.
     */
    val isInProgress = list.observeStatus().hasHidden()    
    
    init {
        list.setSimpleVisibilityFilter()
        // Both filters are installed before items.set runs, so they are already in place when the
        // items first arrive.
        list.setListFilter(takeUntilVisibleFilter())
        // Display order is expense segment stats first, then the summary amounts.
        items.set(
        listOf(            
            OverviewPageItem.SegmentStats(Spec.PlannedTransactionType.Expense),
            OverviewPageItem.SummaryAmounts()
        )
        )
    }

}
