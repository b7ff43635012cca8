/*
 * Holds the list of progress entries for a plan item.
 */
package com.pellalix.budget.app.ui.fragments.overview.subpages.title

import com.pellalix.budget.app.ui.fragments.overview.data.PlanProgressItem

data class PlanItemProgressData(
        val items: List<PlanProgressItem>
)
