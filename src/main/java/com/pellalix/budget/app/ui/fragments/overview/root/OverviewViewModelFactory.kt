/*
 * Builds an OverviewViewModel inside a new OverviewContext made from the given parent.
 */
package com.pellalix.budget.app.ui.fragments.overview.root

import net.dalronix.core.component.context.Context

fun createOverviewViewModel(parent: Context): OverviewViewModel {
    val context = OverviewContext(parent)
    return OverviewViewModel(context)
}
