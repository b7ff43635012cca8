/*
 * View-model context for the progress header. At construction it adds two modules to its provider:
 * TotalItemProgressModule and the shared planItemsProgressModule.
 */
package com.pellalix.budget.app.ui.fragments.overview.subpages.title

import com.pellalix.budget.app.ui.fragments.overview.common.planitems.planItemsProgressModule
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class PlanItemProgressContext(parent: Context) : ViewModelContext(parent) {

    init {
        provider.addModule(TotalItemProgressModule)
        provider.addModule(planItemsProgressModule)
    }

}
