/*
 * Declares the contract for holding the selected plan in statistics: setSelected takes a
 * BudgetPlanInfo, and observeSelected returns a Context-bound Entity of ID.
 */
package com.pellalix.budget.app.ui.fragments.statistics.selection.plan

import com.pellalix.budget.businessobjects.list.BudgetPlanInfo
import com.pellalix.budget.core.id.ID

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity

interface StatisticsPlanSelectionHolder {

    fun observeSelected(context: Context): Entity<ID>

    fun setSelected(info: BudgetPlanInfo)

}
