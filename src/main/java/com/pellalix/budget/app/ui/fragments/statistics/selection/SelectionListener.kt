/*
 * Callback contract through which a statistics selection UI reports the chosen selection type, a
 * single day, optional start and end dates, or a budget plan. It comes with a descriptor so that
 * it can be injected.
 */
package com.pellalix.budget.app.ui.fragments.statistics.selection

import com.pellalix.budget.app.ui.fragments.statistics.common.settings.StatisticsSelection
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo

import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

import org.joda.time.LocalDate

interface SelectionListener {
    fun setType(type: StatisticsSelection.Type)
    fun setDay(day: LocalDate)
    fun setStartDate(start: LocalDate?)
    fun setEndDate(end: LocalDate?)
    fun setBudgetPlan(info: BudgetPlanInfo)
}

val selectionListenerDescriptor: Descriptor<SelectionListener> = createDescriptor<SelectionListener>()
