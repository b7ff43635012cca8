/*
 * Maps each overview page to its view model for a paged list. Pages are keyed by their id, and one
 * view model type is created per page kind. On update, only plan pages are touched, and they only
 * get their shown name refreshed.
 */
package com.pellalix.budget.app.ui.fragments.overview.root

import com.pellalix.budget.app.ui.fragments.overview.root.pages.currentmonth.createCurrentMonthViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.pages.plan.OverviewPlanPageViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.pages.plan.createOverviewPlanPageViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.pages.today.createOverviewTodayPageViewModel
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder

internal class OverviewListBuilder : ViewModelBuilder<OverviewPage, Any, ViewModel> {

    /**
     * For plan pages the key depends only on the plan id, so a changed name or period keeps the
     * same key.
     */
    override fun getId(item: OverviewPage): Any = item.id

    override fun onCreateViewModel(parent: Context, item: OverviewPage): ViewModel {
        return when (item) {
            is OverviewPage.Today -> {
                createOverviewTodayPageViewModel(parent)
            }
            is OverviewPage.CurrentMonth -> {
                createCurrentMonthViewModel(parent)
            }
            is OverviewPage.BudgetPlan -> {
                // The factory takes only the plan id and period, so the name has to be set right
                // after creation.
                val budgetPlanViewModel = createOverviewPlanPageViewModel(parent, item.budgetPlanId, item.period)
                budgetPlanViewModel.name.set(item.name)
                budgetPlanViewModel
            }
        }
    }

    /**
     * The cast holds only while plan-page ids map to view models that onCreateViewModel built for
     * BudgetPlan items.
     */
    override fun onUpdateViewModel(viewModel: ViewModel, newItem: OverviewPage) {
        when (newItem) {
            is OverviewPage.BudgetPlan -> {
                (viewModel as OverviewPlanPageViewModel).name.set(newItem.name)
            }
            else -> Unit
        }
    }

}
