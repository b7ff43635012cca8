/*
 * Wraps the plan progress items in a value with structural equality.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.planshortsummary

import com.pellalix.budget.app.ui.fragments.overview.data.PlanProgressItem

data class PlanShortSummaryData(val items: List<PlanProgressItem>)
