/*
 * Builds the today page's view model context and registers currentMonth as the stats period
 * instance that lookups through this context receive.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.pages.today

import com.pellalix.budget.app.system.component.statsPeriodDescriptor
import com.pellalix.budget.app.ui.fragments.overview.utils.currentMonth

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class OverviewTodayPageContext(parent: Context) : ViewModelContext(parent) {

    init {
        provider.addInstance(statsPeriodDescriptor, currentMonth)
    }
}
