/*
 * Supplies the content of the budget-plan overview page. Four fixed overview items pass through a
 * list navigator, and the navigator's status drives a progress flag. The page reports its
 * analytics screen name when it is created.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.pages.plan

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.analytics.setAnalyticsScreenName
import com.pellalix.budget.app.ui.fragments.overview.root.items.OverviewPageItem
import com.pellalix.budget.app.ui.fragments.overview.root.items.OverviewPageItemsListBuilder
import com.pellalix.budget.common.Spec

import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.hasHidden
import net.dalronix.core.mvvm.viewmodel.navigation.takeUntilVisibleFilter

class OverviewPlanPageViewModel(
    context: ViewModelContext
) : ViewModel(context) {

    init {
        setAnalyticsScreenName("overview_plan_page")
    }

    val name = value("")
    private val items = value(listOf<OverviewPageItem>())

    /**
     * The navigator builds its entries from items using OverviewPageItemsListBuilder.
     */
    val list = listNavigator(items, OverviewPageItemsListBuilder())

    /**
     * Derived from the navigator's status through hasHidden, and the view uses it to show or hide
     * the progress bar.
     */
    val isInProgress = list.observeStatus().hasHidden()

    init {
        list.setSimpleVisibilityFilter()
        // The simple visibility filter and takeUntilVisibleFilter are both set before the items
        // are assigned.
        list.setListFilter(takeUntilVisibleFilter())
        // Display order is expense totals, income totals, expense segment stats, then the summary
        // amounts.
        items.set(
        listOf(
            OverviewPageItem.TotalAmounts(TransactionType.Expenses),
            OverviewPageItem.TotalAmounts(TransactionType.Incomes),
            OverviewPageItem.SegmentStats(Spec.PlannedTransactionType.Expense),
            OverviewPageItem.SummaryAmounts()
        )
        )
    }

}
