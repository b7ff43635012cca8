/*
 * Hosts the overview pages as a stack that starts with the root overview page. openBudgetPlanItem
 * pushes an item page onto it, and back presses pop pages off it. The view model registers itself
 * as the OverviewRouter in its own provider.
 */
package com.pellalix.budget.app.ui.fragments.overview

import com.pellalix.budget.app.data.domain.BudgetItemID
import com.pellalix.budget.app.data.domain.BudgetPlanID
import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.params.PlanItemProgressType
import com.pellalix.budget.app.ui.fragments.overview.root.createOverviewViewModel
import com.pellalix.budget.app.ui.fragments.overview.subpages.createOverviewItemViewModel
import com.pellalix.budget.mvvm.BackNavigationHandler
import com.pellalix.budget.mvvm.registerBackNavigation
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.adapter.BasicTransition

class OverviewContainerViewModel(
        context: ViewModelContext
) : ViewModel(context), OverviewRouter, BackNavigationHandler {

    val navigator = stackNavigator()

    init {
        provider.addInstance(overviewRouterDescriptor, this)
        // The router is registered before the root page is built, so any router lookup made while
        // that page is constructed succeeds.
        navigator.set(createOverviewViewModel(this))
        registerBackNavigation()
    }

    override fun openBudgetPlanItem(
            budgetPlanId: BudgetPlanID,
            transactionType: TransactionType,
            budgetItemID: BudgetItemID,
            progressType: PlanItemProgressType
    ) {
        val overviewItemViewModel = createOverviewItemViewModel(
                parent = this,
                budgetPlanId = budgetPlanId,
                transactionType = transactionType,
                budgetItemId = budgetItemID,
                progressType = progressType)
        // Pushing leaves the overview page underneath, so a back press returns to it.
        navigator.add(overviewItemViewModel, BasicTransition.Forward)
    }

    override fun onBackPressed(): Boolean {
        // The visible page handles back first. Pages that do not implement BackNavigationHandler
        // are skipped.
        val navigationHandler = navigator.get().actualModel as? BackNavigationHandler
        return if (navigationHandler?.onBackPressed() == true) {
            true
        } else {
            // With the stack [overview, item], back pops to the overview and returns true. With
            // only the root page, it returns false so the caller handles back itself.
            if (navigator.size > 1) {
                navigator.popBackStack(BasicTransition.Back)
                true
            } else {
                false
            }
        }
    }

}
