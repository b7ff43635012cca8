/*
 * Builds the view-model context for the current-month overview page.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.pages.currentmonth

import com.pellalix.budget.app.system.component.statsPeriodDescriptor
import com.pellalix.budget.app.ui.fragments.overview.utils.currentMonth

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class CurrentMonthContext(
    parent: Context
) : ViewModelContext(parent) {

    init {
        // The statsPeriodDescriptor entry in this context's provider is set to currentMonth, so
        // lookups through this context get that period.
        provider.addInstance(statsPeriodDescriptor, currentMonth)
    }
}
