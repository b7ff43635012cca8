/*
 * Creates and refreshes row view models for the plans list, keyed by plan id so existing rows can
 * be matched to new data. A new row gets its own ViewModelContext built from the parent and
 * receives its plan at once. An update only replaces the plan on the existing row.
 */
package com.pellalix.budget.app.ui.fragments.planning.list.item

import com.pellalix.budget.businessobjects.list.BudgetPlanInfo
import com.pellalix.budget.core.id.ID
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder

class BudgetPlanViewModelBuilder : ViewModelBuilder<BudgetPlanInfo, ID, PlanListItemViewModel> {

    override fun shouldRetainInstance(
        item: BudgetPlanInfo,
        viewModel: PlanListItemViewModel
    ): Boolean {
        // Keeps the interface's default retention decision.
        return super.shouldRetainInstance(item, viewModel)
    }

    /**
     * The plan id is the key that matches incoming items to existing rows.
     */
    override fun getId(item: BudgetPlanInfo): ID {
        return item.id
    }

    override fun onCreateViewModel(parent: Context, item: BudgetPlanInfo): PlanListItemViewModel {
        val contextForView = ViewModelContext(parent)
        return PlanListItemViewModel(contextForView).apply {
            updateInfo(item)
        }
    }

    override fun onUpdateViewModel(viewModel: PlanListItemViewModel, newItem: BudgetPlanInfo) {
        viewModel.updateInfo(newItem)
    }

}
