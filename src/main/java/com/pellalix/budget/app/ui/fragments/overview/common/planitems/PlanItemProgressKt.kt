/*
 * Turns a BudgetPlanItemInfo into one PlanItemProgress per progress row, deriving a progress
 * ratio, an optional time marker, percentage text, the formatted actual amount and a color. Colors
 * come from a per-direction ColorScheme table built once at file load, and exceeding the plan
 * takes priority over running ahead of time.
 */
@file:JvmName("PlanItemProgressKt")

package com.pellalix.budget.app.ui.fragments.overview.common.planitems

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.data.domain.TransactionTypeDirection
import com.pellalix.budget.app.ui.fragments.overview.data.BudgetPlanItemInfo
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.businessobjects.numberformat.FormatSpec
import com.pellalix.budget.common.util.isBiggerThan
import com.pellalix.budget.common.util.isZero
import com.pellalix.budget.utils.mapping
import com.pellalix.budget.utils.math.trimMin
import com.pellalix.budget.utils.math.trimRange
import java.math.BigDecimal

private val FORMAT_SPEC: FormatSpec = FormatSpec.forFlags(6, 4, 8)

private val COLOR_SCHEMES = TransactionTypeDirection.values().mapping {
    when (it) {
        // Spending more counts as good, so both overshoot cases show Good.
        TransactionTypeDirection.MoreIsGood -> {
            ColorScheme(moreThanAll = PercentageColor.Good, moreThanTime = PercentageColor.Good, normal = PercentageColor.Default)
        }
        // Overshooting the plan is Bad, and running ahead of time is Poor.
        TransactionTypeDirection.LessIsGood -> {
            ColorScheme(moreThanAll = PercentageColor.Bad, moreThanTime = PercentageColor.Poor, normal = PercentageColor.Good)
        }
        // Direction is irrelevant, so every case shows Default.
        TransactionTypeDirection.NoMatter -> {
            ColorScheme(moreThanAll = PercentageColor.Default, moreThanTime = PercentageColor.Default, normal = PercentageColor.Default)
        }
    }
}

fun BudgetPlanItemInfo.unwrap(formatter: AmountFormatter, transactionType: TransactionType): List<PlanItemProgress> {
    return progressInfo.rows.map { row ->
        val planned = row.planned ?: BigDecimal.ZERO
        val actual = row.actual ?: BigDecimal.ZERO
        // The time marker is kept only when the planned amount is positive.
        val time = if (planned.isBiggerThan(BigDecimal.ZERO)) row.timeProgress else null
        val currencyId = row.currencyId

        // With nothing planned, any positive actual counts as full progress, so planned 0 and
        // actual 5 give 1f.
        val progress = if (planned.isZero()) {
            if (actual.isBiggerThan(BigDecimal.ZERO)) 1f else 0f
        } else {
            // Left unclamped here so the checks below still see overshoot; actual 150 and planned
            // 100 give 1.5f.
            actual.toFloat() / planned.toFloat()
        }
        val moreThanAll = (actual.isBiggerThan(planned) || progress > 1f)
        // Needs a margin of 0.1 over time, so with time 0.5 the progress must exceed 0.6.
        val moreThanTime = time != null && progress > (time + 0.1f)

        PlanItemProgress(
                id = id,
                name = progressInfo.title,
                progress = progress.trimRange(0f, 1f),
                drawTime = time != null,
                time = time ?: 0f,
                percentage = if (planned.isBiggerThan(BigDecimal.ZERO)) {
                    "${(progress * 100).toInt().trimMin(0)}%"
                } else {
                    "-"
                },
                percentageColor = when {
                    moreThanAll -> COLOR_SCHEMES[transactionType.direction].moreThanAll
                    moreThanTime -> COLOR_SCHEMES[transactionType.direction].moreThanTime
                    else -> COLOR_SCHEMES[transactionType.direction].normal
                },
                total = formatter.formatAmount(currencyId, actual, FORMAT_SPEC),
                info = this
        )
    }

}
