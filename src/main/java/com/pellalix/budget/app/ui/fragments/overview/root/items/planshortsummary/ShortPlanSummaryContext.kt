/*
 * Creates a child view model context that can supply total plan progress and plan warning items.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.planshortsummary

import com.pellalix.budget.app.ui.fragments.overview.common.planitems.planWarningItemsProgressModule
import com.pellalix.budget.app.ui.fragments.overview.data.totalPlanProgressModule
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class ShortPlanSummaryContext(parent: Context) : ViewModelContext(parent) {

    /**
     * The modules are added during construction, so they are present before any view model built
     * on this context injects from them.
     */
    init {
        provider.addModule(totalPlanProgressModule)
        provider.addModule(planWarningItemsProgressModule)
    }

}
