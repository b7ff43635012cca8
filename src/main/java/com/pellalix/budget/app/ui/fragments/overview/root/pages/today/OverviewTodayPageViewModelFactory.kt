/*
 * Creates the today page view model over a new OverviewTodayPageContext built from the given
 * parent.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.pages.today

import net.dalronix.core.component.context.Context

fun createOverviewTodayPageViewModel(parent: Context): OverviewTodayPageViewModel {
    val context = OverviewTodayPageContext(parent)
    return OverviewTodayPageViewModel(context)
}
