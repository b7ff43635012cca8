package com.pellalix.budget.app.ui.fragments.overview.common.planitems

import com.pellalix.budget.app.ui.fragments.overview.data.BudgetPlanItemInfo
import com.pellalix.budget.core.id.ID

/**
 * One currency row of a plan item; rows from the same BudgetPlanItemInfo share its id, name and
 * info.
 */
data class PlanItemProgress(
        val id: ID,
        val name: String,

        /**
         * Progress calculated as "Actual"/"Planned amount" and taken in [0..1].
         */
        val progress: Float,

        /**
         * False when there is no time progress to draw.
         */
        val drawTime: Boolean,

        /**
         * Time progress; 0 when [drawTime] is false.
         */
        val time: Float,

        val percentage: String,

        /**
         * Color picked from the color scheme of the transaction type direction.
         */
        val percentageColor: PercentageColor,

        val total: String,

        val info: BudgetPlanItemInfo
)
