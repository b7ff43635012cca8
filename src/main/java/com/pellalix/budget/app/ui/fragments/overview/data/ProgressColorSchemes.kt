/*
 * Builds a lookup from every TransactionTypeDirection to a ColorScheme giving colors for the
 * beforeTime, afterTime and afterAll phases of plan progress.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.data.domain.TransactionTypeDirection
import com.pellalix.budget.app.ui.fragments.overview.root.items.progress.PlanTotalProgressColor
import com.pellalix.budget.utils.Mapping
import com.pellalix.budget.utils.mapping

/**
 * The when covers all three directions with no else, so a new direction will not compile until it
 * gets a scheme here.
 */
val COLOR_SCHEMES: Mapping<TransactionTypeDirection, ColorScheme> = TransactionTypeDirection.values().mapping {
    when (it) {
        // NoMatter is Neutral in every phase, so no phase stands out.
        TransactionTypeDirection.NoMatter -> ColorScheme(
            beforeTime = PlanTotalProgressColor.Neutral,
            afterTime = PlanTotalProgressColor.Neutral,
            afterAll = PlanTotalProgressColor.Neutral
        )
        // Here beforeTime is Good while afterAll is Bad; MoreIsGood colors afterTime and afterAll Good
        // instead.
        TransactionTypeDirection.LessIsGood -> ColorScheme(
            beforeTime = PlanTotalProgressColor.Good,
            afterTime = PlanTotalProgressColor.Poor,
            afterAll = PlanTotalProgressColor.Bad
        )
        TransactionTypeDirection.MoreIsGood -> ColorScheme(
            beforeTime = PlanTotalProgressColor.Neutral,
            afterTime = PlanTotalProgressColor.Good,
            afterAll = PlanTotalProgressColor.Good
        )
    }
}
