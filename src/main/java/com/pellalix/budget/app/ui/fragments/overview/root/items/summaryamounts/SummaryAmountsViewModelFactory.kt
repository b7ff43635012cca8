/*
 * Creates a summary amounts view model bound to its own SummaryAmountsContext, which wraps the
 * calling context.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.summaryamounts

import net.dalronix.core.component.context.Context

fun Context.createSummaryAmountsViewModel(): SummaryAmountsViewModel {
    val context = SummaryAmountsContext(this)
    return SummaryAmountsViewModel(context)
}
