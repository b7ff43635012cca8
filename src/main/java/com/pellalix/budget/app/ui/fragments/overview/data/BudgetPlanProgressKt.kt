/*
 * Turns a BudgetPlanProgress into one display item per currency. Each item has formatted planned
 * and actual amounts, a color for the actual amount, and a bar made of colored ranges on a 0-to-1
 * scale, where each range ends where the next begins. The time pointer sits on the same scale.
 */
@file:JvmName("BudgetPlanProgressKt")

package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.ui.fragments.overview.root.items.progress.PlanTotalProgressColor
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.businessobjects.numberformat.FormatSpec

import kotlin.math.max

/**
 * Colors come from the transactionType argument, not from the receiver's own transactionType
 * field.
 */
fun BudgetPlanProgress.format(formatter: AmountFormatter, transactionType: TransactionType): List<PlanProgressItem> {
    return calculatePlanTotalProgress(this, formatter, transactionType)
}

private fun calculatePlanTotalProgress(
    progress: BudgetPlanProgress,
    formatter: AmountFormatter,
    transactionType: TransactionType
): List<PlanProgressItem> {
    val spec = FormatSpec.STATISTICS
    return progress.currencyProgress.map { perCurrency ->
        val currency = perCurrency.currencyId
        // The text color allows a margin of 0.1 past time and 0.02 past the whole plan, but the
        // bar splits on strict comparisons. So with progress 0.65 and time 0.6, the bar shows an
        // afterTime segment while the amount stays beforeTime.
        val isAfterTime = perCurrency.progress > (progress.timeProgress + 0.1f)
        val isAfterAll = perCurrency.progress > 1.02f

        // Scale down so the whole graph fits when progress exceeds 100%
        val ratio = 1f / max(1f, perCurrency.progress)
        // At or below 1 the ratio is 1 and lengths keep their raw values. For example, progress
        // 1.5 and time 0.6 give ratio 0.667, length1 1.0 and length2 0.4, so the ranges are 0–0.4,
        // 0.4–0.667 and 0.667–1.
        val length1 = perCurrency.progress * ratio
        val length2 = progress.timeProgress * ratio

        val graphItems = ArrayList<ProgressGraphRange>()
        // The !! throws when no scheme exists for this direction.
        val colorSet = COLOR_SCHEMES[transactionType.direction]!!
        if (perCurrency.progress > 1f) {
            graphItems += ProgressGraphRange(0f, length2, colorSet.beforeTime)
            graphItems += ProgressGraphRange(length2, ratio, colorSet.afterTime)
            graphItems += ProgressGraphRange(ratio, 1f, colorSet.afterAll)
        } else {
            if (perCurrency.progress > progress.timeProgress) {
                graphItems += ProgressGraphRange(0f, length2, colorSet.beforeTime)
                graphItems += ProgressGraphRange(length2, length1, colorSet.afterTime)
                graphItems += ProgressGraphRange(length1, 1f, PlanTotalProgressColor.Background)
            } else {
                // When progress is at or behind time, there is one beforeTime range up to progress
                // and background after it.
                graphItems += ProgressGraphRange(0f, length1, colorSet.beforeTime)
                graphItems += ProgressGraphRange(length1, 1f, PlanTotalProgressColor.Background)
            }
        }

        PlanProgressItem(
            plannedAmount = formatter.formatAmount(currency.value, perCurrency.planned, spec),
            plannedColor = PlanTotalProgressColor.Default,
            actualAmount = formatter.formatAmount(currency.value, perCurrency.actual, spec),
            actualColor = when {
                isAfterAll -> colorSet.afterAll
                isAfterTime -> colorSet.afterTime
                else -> colorSet.beforeTime
            },
            graphInfo = ProgressGraphInfo(
                timePointer = length2,
                ranges = graphItems
            )
        )
    }
}
