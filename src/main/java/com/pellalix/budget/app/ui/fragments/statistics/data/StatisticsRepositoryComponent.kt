/*
 * Keeps the current statistics selection in one observable property and mirrors changes into the
 * persisted StatisticsSettings. On construction it loads the saved selection, falling back to a
 * default that is saved at once, and fills in the current budget plan when none is set. Only then
 * does it publish the value and subscribe so later changes are saved. Callers read copies, observe
 * through a context-switched entity, or push page and selection updates.
 */
package com.pellalix.budget.app.ui.fragments.statistics.data

import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.statisticsSettingsDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.StatisticsPage
import com.pellalix.budget.app.ui.fragments.statistics.common.settings.StatisticsSelection
import com.pellalix.budget.app.ui.fragments.statistics.common.settings.StatisticsSettings
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.businessservices.ex.RemoteException
import com.pellalix.budget.core.id.ID

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.behavior.switchContext
import net.dalronix.core.component.entity.entities.Property

class StatisticsRepositoryComponent(
    context: Context
) : Component(context), StatisticsRepository {

    private var selectionEntity: Property<StatisticsSelection> = value()

    private val budgetId: ID = provider.inject(budgetIdDescriptor)
    private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)
    private var statisticsSettings: StatisticsSettings = provider.inject(statisticsSettingsDescriptor)

    init {
        // A failure while reading the stored selection is treated like a missing one, so a broken
        // setting is replaced by the default instead of stopping construction.
        val statisticsSelection = try {
            statisticsSettings.statisticsSelection
        } catch (e: Exception) {
            null
        } ?: StatisticsSelection.getDefault(businessService, budgetId).also {
            statisticsSettings.statisticsSelection = it
            statisticsSettings.save()
        }
        // A selection with no budget plan is switched to the budget's current plan with type
        // BudgetPlan, if one exists. Lookup errors go to RemoteException.handleStatic and leave
        // the selection unchanged.
        if (statisticsSelection.budgetPlanId == null) {
            try {
                val currentBudgetPlanId = businessService.getCurrentBudgetPlanId(budgetId)
                if (currentBudgetPlanId != null) {
                    statisticsSelection.setBudgetPlan(businessService.getBudgetPlanById(currentBudgetPlanId))
                    statisticsSelection.type = StatisticsSelection.Type.BudgetPlan
                    statisticsSettings.statisticsSelection = statisticsSelection
                    statisticsSettings.save()
                }
            } catch (e: Exception) {
                RemoteException.handleStatic(e)
            }
        }
        selectionEntity.set(statisticsSelection)
        selectionEntity.subscribe { value ->
            statisticsSettings.statisticsSelection = value
            statisticsSettings.save()
        }
    }

    override fun observeSelection(context: Context): Entity<StatisticsSelection> {
        return selectionEntity.switchContext(context)
    }

    override fun updatePage(page: StatisticsPage) {
        // Changes the held selection object in place instead of calling set, then saves it
        // directly.
        selectionEntity.get().page = page.selectionPage
        statisticsSettings.statisticsSelection = selectionEntity.get()
        statisticsSettings.save()
    }

    override fun updateSelection(selection: StatisticsSelection) {
        statisticsSettings.statisticsSelection = selection
        statisticsSettings.save()
        selectionEntity.set(selection)
    }

    override fun getSelection(): StatisticsSelection {
        // Returns a copy of the held selection; edits to it reach the repository only through
        // updateSelection.
        return selectionEntity.get().copy()
    }

}
