/*
 * Sets up the overview screen's dependency scope, which exposes the chosen budget id and the
 * overview repositories to view models created inside it.
 */
package com.pellalix.budget.app.ui.fragments.overview

import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.core.id.ID
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class OverviewContainerContext(
        parent: Context,
        val budgetId: ID
) : ViewModelContext(parent) {

    init {
        provider.addInstance(budgetIdDescriptor, budgetId)
        provider.addModule(OverviewModule)
    }

}
