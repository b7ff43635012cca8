/*
 * Wraps the list of progress items shown for a plan total.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.progress

import com.pellalix.budget.app.ui.fragments.overview.data.PlanProgressItem

public data class PlanTotalProgressData(
    val items: List<PlanProgressItem>
)
