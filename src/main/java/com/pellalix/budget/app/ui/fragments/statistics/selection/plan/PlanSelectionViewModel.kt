/*
 * Loads the budget's plans, shows them as a recycler list of item view models, and owns the
 * selected plan id, which starts from the repository's stored selection. It registers itself as
 * the StatisticsPlanSelectionHolder. Each item view model compares its own id against selectedId
 * and sends clicks back through setSelected. A selection goes first to the listener and then into
 * selectedId, which updates every row's highlight. The view counts as ready to show only while the
 * plan list is not empty.
 */
package com.pellalix.budget.app.ui.fragments.statistics.selection.plan

import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.data.statisticsRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.selection.selectionListenerDescriptor
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo
import com.pellalix.budget.core.id.ID
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.switchContext
import net.dalronix.core.component.entity.functions.isNotEmpty
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelWithVisibility

class PlanSelectionViewModel(context: ViewModelContext) : ViewModel(context),
        StatisticsPlanSelectionHolder, ViewModelWithVisibility {

    private val budgetId = provider.inject(budgetIdDescriptor)
    private val businessService = provider.inject(uiBusinessServiceDescriptor)

    private val items = value(businessService.getPlansForBudget(budgetId))
    private val listener = provider.inject(selectionListenerDescriptor)
    private val repository = provider.inject(statisticsRepositoryDescriptor)

    val list = listRecyclerNavigator(items, PlanSelectionViewModelBuilder())

    private val selectedId = value(repository.getSelection().budgetPlanId)

    init {
        // item view models resolve this instance to observe and change the selection
        provider.addInstance(statisticsPlanSelectionHolderDescriptor, this)
    }

    override fun setSelected(info: BudgetPlanInfo) {
        // The listener receives the whole plan info, while only its id is kept here for the rows
        // to compare against.
        listener.setBudgetPlan(info)
        selectedId.set(info.id)
    }

    override fun observeSelected(context: Context): Entity<ID> {
        return selectedId.switchContext(context)
    }

    override fun isReadyToShow(): Entity<Boolean> {
        return items.isNotEmpty()
    }

}
