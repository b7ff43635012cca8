/*
 * Describes one colored span of a progress graph by its start and end.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.ui.fragments.overview.root.items.progress.PlanTotalProgressColor

data class ProgressGraphRange(
    val start: Float,
    val end: Float,
    val color: PlanTotalProgressColor
)
