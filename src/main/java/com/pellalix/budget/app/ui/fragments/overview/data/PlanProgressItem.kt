/*
 * Describes one plan progress entry, pairing the formatted planned and actual amounts with their
 * colors and the graph data used to draw them.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.ui.fragments.overview.root.items.progress.PlanTotalProgressColor

data class PlanProgressItem(val plannedAmount: String,
                            val plannedColor: PlanTotalProgressColor,
                            val actualAmount: String,
                            val actualColor: PlanTotalProgressColor,
                            val graphInfo: ProgressGraphInfo)
