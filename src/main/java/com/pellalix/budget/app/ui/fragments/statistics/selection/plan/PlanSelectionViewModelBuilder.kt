/*
 * Turns each BudgetPlanInfo into a PlanSelectionItemViewModel for the list navigator, using the
 * plan id as the item key. A new view model gets a child context of the parent. It is filled
 * through the same update path used when an existing item's info changes.
 */
package com.pellalix.budget.app.ui.fragments.statistics.selection.plan

import com.pellalix.budget.businessobjects.list.BudgetPlanInfo
import com.pellalix.budget.core.id.ID
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder

class PlanSelectionViewModelBuilder : ViewModelBuilder<BudgetPlanInfo, ID, PlanSelectionItemViewModel> {

    override fun getId(item: BudgetPlanInfo): ID = item.id

    override fun onCreateViewModel(parent: Context, item: BudgetPlanInfo): PlanSelectionItemViewModel {
        val context = ViewModelContext(parent, "PlanSelectionItemViewModel")
        return PlanSelectionItemViewModel(context).also {
            onUpdateViewModel(it, item)
        }
    }

    override fun onUpdateViewModel(viewModel: PlanSelectionItemViewModel, newItem: BudgetPlanInfo) {
        viewModel.updateInfo(newItem)
    }

}
