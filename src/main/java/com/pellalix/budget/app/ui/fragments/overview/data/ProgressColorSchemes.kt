package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.data.domain.TransactionTypeDirection
import com.pellalix.budget.app.ui.fragments.overview.root.items.progress.PlanTotalProgressColor
import com.pellalix.budget.utils.Mapping
import com.pellalix.budget.utils.mapping

/**
 * Built over every TransactionTypeDirection value; the exhaustive when means a new direction needs
 * its own scheme.
 */
val COLOR_SCHEMES: Mapping<TransactionTypeDirection, ColorScheme> = mapping(
    TransactionTypeDirection.values()
) {
    when (it) {
        TransactionTypeDirection.NoMatter -> ColorScheme(
            plan = PlanTotalProgressColor.Neutral,
            planted = PlanTotalProgressColor.Neutral,
            actual = PlanTotalProgressColor.Neutral
        )
        // Here plan is Good while actual is Bad; MoreIsGood colors planted and actual Good
        // instead.
        TransactionTypeDirection.LessIsGood -> ColorScheme(
            plan = PlanTotalProgressColor.Good,
            planted = PlanTotalProgressColor.Poor,
            actual = PlanTotalProgressColor.Bad
        )
        TransactionTypeDirection.MoreIsGood -> ColorScheme(
            plan = PlanTotalProgressColor.Neutral,
            planted = PlanTotalProgressColor.Good,
            actual = PlanTotalProgressColor.Good
        )
    }
}
