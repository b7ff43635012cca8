/*
 * A plan row's view model that gets the selection holder its parent registered and reports itself
 * selected while the held id equals its own plan's id.
 */
package com.pellalix.budget.app.ui.fragments.statistics.selection.plan

import com.pellalix.budget.app.ui.fragments.planning.list.item.AbstractPlanListItemViewModel
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo
import net.dalronix.core.component.entity.functions.Function
import net.dalronix.core.component.entity.functions.isEqualsTo
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class PlanSelectionItemViewModel(context: ViewModelContext) : AbstractPlanListItemViewModel(context) {

    private val selectionHolder = provider.inject(statisticsPlanSelectionHolderDescriptor)

    val isSelected: Function<Boolean> = selectionHolder.observeSelected(this).isEqualsTo(info.map { it.id })

    /**
     * The holder updates the shared id that every row compares against.
     */
    override fun onClicked(info: BudgetPlanInfo) {
        selectionHolder.setSelected(info)
    }

}
