/*
 * Wraps a list of plan item progress entries as one value.
 */
package com.pellalix.budget.app.ui.fragments.overview.common.planitems

data class PlanItemsData(val items: List<PlanItemProgress>)
