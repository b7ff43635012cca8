/*
 * Groups the three bar colors: before elapsed time, past elapsed time, and past the whole plan.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.ui.fragments.overview.root.items.progress.PlanTotalProgressColor

class ColorScheme(
    val beforeTime: PlanTotalProgressColor,
    val afterTime: PlanTotalProgressColor,
    val afterAll: PlanTotalProgressColor
)
