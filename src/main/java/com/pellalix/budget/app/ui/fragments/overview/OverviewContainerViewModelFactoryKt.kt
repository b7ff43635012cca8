/*
 * Builds the overview context from the parent and the budget id, then builds the container view
 * model on top of it.
 */
package com.pellalix.budget.app.ui.fragments.overview

import com.pellalix.budget.core.id.ID
import net.dalronix.core.component.context.Context

fun createOverviewContainerViewModel(parent: Context, budgetId: ID): OverviewContainerViewModel {
    val context = OverviewContainerContext(parent, budgetId)
    return OverviewContainerViewModel(context)
}
