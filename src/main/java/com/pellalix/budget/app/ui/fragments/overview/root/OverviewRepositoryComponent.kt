/*
 * Builds the overview page list for the injected budget and keeps it current. A chain recomputes
 * the list each time a plan-update signal fires and writes the result into pages.
 */
package com.pellalix.budget.app.ui.fragments.overview.root

import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.system.component.data.whenPlanUpdated
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.businessobjects.Period
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.behavior.resendWhen
import net.dalronix.core.component.entity.entities.setTo
import net.dalronix.core.component.entity.functions.map

class OverviewRepositoryComponent(context: Context) : Component(context), OverviewRepository {

    private val businessService = provider.inject(uiBusinessServiceDescriptor)
    private val budgetId = provider.inject(budgetIdDescriptor)

    override val pages = value<List<OverviewPage>>()

    init {
        // resendWhen reruns the map on each plan update, so active plans are fetched again from
        // the business service every time.
        val budgetPlansAllEntity = newChain().resendWhen(whenPlanUpdated()).map {
            val pages = mutableListOf<OverviewPage>()
            pages += OverviewPage.Today
            val activePlans = businessService.getActivePlans(budgetId)
                .map { OverviewPage.BudgetPlan(it.id, it.name, Period(it.startTime, it.endTime)) }
            // Today always comes first. For example, two active plans give Today plus two plan
            // pages, while zero active plans give Today plus CurrentMonth.
            if (activePlans.isNotEmpty()) {
                pages.addAll(activePlans)
            } else {
                pages += OverviewPage.CurrentMonth
            }
            // A read-only copy is published, so later edits to the local list cannot reach
            // readers.
            pages.toList()
        }
        budgetPlansAllEntity.setTo(pages)
    }
}
