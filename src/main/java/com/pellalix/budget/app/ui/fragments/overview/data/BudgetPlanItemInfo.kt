/*
 * Pairs a plan item's id and sub-item flag with its progress info for display.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.ui.widget.planning.PlanProgressInfo
import com.pellalix.budget.core.id.ID

class BudgetPlanItemInfo(
    val id: ID,
    val isHaveSubItems: Boolean,
    val progressInfo: PlanProgressInfo,
)
