/*
 * Wraps the parent in a CurrentMonthContext, then builds the page's view model on that context.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.pages.currentmonth

import net.dalronix.core.component.context.Context

fun createCurrentMonthViewModel(parent: Context): CurrentMonthViewModel {
    val context = CurrentMonthContext(parent)
    return CurrentMonthViewModel(context)
}
