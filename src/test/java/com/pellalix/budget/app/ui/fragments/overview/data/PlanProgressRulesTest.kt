package com.pellalix.budget.app.ui.fragments.overview.data

import android.app.Application
import com.pellalix.budget.app.data.domain.CurrencyID
import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.ui.fragments.overview.common.planitems.PercentageColor
import com.pellalix.budget.app.ui.fragments.overview.common.planitems.PlanItemProgress
import com.pellalix.budget.app.ui.fragments.overview.common.planitems.unwrap
import com.pellalix.budget.app.ui.fragments.overview.root.items.progress.PlanTotalProgressColor
import com.pellalix.budget.app.ui.fragments.overview.root.items.progress.PlanTotalProgressColor.Background
import com.pellalix.budget.app.ui.fragments.overview.root.items.progress.PlanTotalProgressColor.Bad
import com.pellalix.budget.app.ui.fragments.overview.root.items.progress.PlanTotalProgressColor.Good
import com.pellalix.budget.app.ui.fragments.overview.root.items.progress.PlanTotalProgressColor.Neutral
import com.pellalix.budget.app.ui.fragments.overview.root.items.progress.PlanTotalProgressColor.Poor
import com.pellalix.budget.app.ui.widget.planning.PlanProgressInfo
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.businessobjects.numberformat.CurrencyCode
import com.pellalix.budget.businessobjects.numberformat.FormatSpec
import com.pellalix.budget.core.id.ID
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The overview's plan cards: the colours and bar ranges of the plan totals for expenses and
 * incomes, and the percentage, bar and colour of each plan item row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlanProgressRulesTest {

    /** Only the amounts' text comes from the formatter; the rules under test do not read it. */
    private val formatter = object : AmountFormatter {
        override fun formatAmount(currencyId: Int, amount: BigDecimal?, formatSpec: FormatSpec) = "$currencyId:${amount?.toPlainString()}"
        override fun formatOnlySign(amount: BigDecimal?) = ""
        override fun getCurrencyCode(currencyId: Int): CurrencyCode = throw UnsupportedOperationException()
        override fun getMaxDecimalDigits(currencyId: Int) = 2
    }

    private fun totals(type: TransactionType, time: Float, vararg plannedActual: Pair<String, String>) =
        BudgetPlanProgress(type, time, plannedActual.mapIndexed { i, (planned, actual) ->
            BudgetPlanCurrencyProgress(CurrencyID(840 + i), BigDecimal(planned), BigDecimal(actual))
        }).format(formatter, type)

    private fun assertRanges(item: PlanProgressItem, vararg expected: Triple<Float, Float, PlanTotalProgressColor>) {
        val ranges = item.graphInfo.ranges
        assertEquals(ranges.toString(), expected.size, ranges.size)
        expected.forEachIndexed { i, (start, end, color) ->
            assertEquals(start, ranges[i].start, 0.001f)
            assertEquals(end, ranges[i].end, 0.001f)
            assertEquals(color, ranges[i].color)
        }
    }

    @Test
    fun expenseTotalsColourWithinTimeAheadOfTimeAndOverPlan() {
        val items = totals(TransactionType.Expenses, 0.5f, "100" to "40", "100" to "70", "100" to "55", "100" to "150")

        assertEquals(4, items.size)
        assertEquals("840:100", items[0].plannedAmount)
        assertEquals("840:40", items[0].actualAmount)
        assertEquals(PlanTotalProgressColor.Default, items[0].plannedColor)

        // Within time: one coloured range up to the actual share.
        assertEquals(Good, items[0].actualColor)
        assertEquals(0.5f, items[0].graphInfo.timePointer, 0.001f)
        assertRanges(items[0], Triple(0f, 0.4f, Good), Triple(0.4f, 1f, Background))

        // Ahead of time: the part beyond the time mark is drawn apart.
        assertEquals(Poor, items[1].actualColor)
        assertRanges(items[1], Triple(0f, 0.5f, Good), Triple(0.5f, 0.7f, Poor), Triple(0.7f, 1f, Background))

        // Less than 0.1 ahead: the bar marks it, the amount's colour does not.
        assertEquals(Good, items[2].actualColor)
        assertRanges(items[2], Triple(0f, 0.5f, Good), Triple(0.5f, 0.55f, Poor), Triple(0.55f, 1f, Background))

        // Over plan: the bar shrinks so the whole actual fits and the plan ends at 1/1.5.
        assertEquals(Bad, items[3].actualColor)
        assertEquals(0.333f, items[3].graphInfo.timePointer, 0.001f)
        assertRanges(items[3], Triple(0f, 0.333f, Good), Triple(0.333f, 0.667f, Poor), Triple(0.667f, 1f, Bad))
    }

    @Test
    fun incomeTotalsAreGoodAheadOfTimeAndNothingPlannedCountsAsFull() {
        val items = totals(TransactionType.Incomes, 0.5f, "100" to "40", "100" to "150", "0" to "0")

        assertEquals(Neutral, items[0].actualColor)
        assertEquals(Good, items[1].actualColor)
        assertRanges(items[1], Triple(0f, 0.333f, Neutral), Triple(0.333f, 0.667f, Good), Triple(0.667f, 1f, Good))
        // Nothing planned is no division by zero: a full bar.
        assertRanges(items[2], Triple(0f, 0.5f, Neutral), Triple(0.5f, 1f, Good), Triple(1f, 1f, Background))
    }

    private fun rows(type: TransactionType, vararg rows: Triple<String?, String?, Float?>): List<PlanItemProgress> {
        val info = PlanProgressInfo("Food")
        rows.forEach { (planned, actual, time) ->
            info.addRow(planned?.let { BigDecimal(it) }, actual?.let { BigDecimal(it) }, 840, time, null, null)
        }
        return BudgetPlanItemInfo(ID.fromString("3-1-a-b"), false, info).unwrap(formatter, type)
    }

    @Test
    fun expenseItemRowsShowPercentBarAndColour() {
        val items = rows(
            TransactionType.Expenses,
            Triple("100", "150", 0.5f),
            Triple("100", "65", 0.5f),
            Triple("100", "55", 0.5f),
            Triple("0", "10", 0.5f),
            Triple(null, null, 0.5f),
            Triple("100", "-20", 0.5f),
        )

        // Over plan: the bar is full, the percentage is not cut.
        assertEquals(1f, items[0].progress, 0f)
        assertEquals("150%", items[0].percentage)
        assertEquals(PercentageColor.Bad, items[0].percentageColor)
        assertEquals(true, items[0].drawTime)
        assertEquals("840:150", items[0].total)
        assertEquals("Food", items[0].name)

        assertEquals(PercentageColor.Poor, items[1].percentageColor)
        assertEquals("65%", items[1].percentage)
        assertEquals(PercentageColor.Good, items[2].percentageColor)

        // Spent without a plan: no percentage and no time mark, but over plan.
        assertEquals("-", items[3].percentage)
        assertEquals(false, items[3].drawTime)
        assertEquals(0f, items[3].time, 0f)
        assertEquals(1f, items[3].progress, 0f)
        assertEquals(PercentageColor.Bad, items[3].percentageColor)

        // Missing amounts count as zero.
        assertEquals(0f, items[4].progress, 0f)
        assertEquals(PercentageColor.Good, items[4].percentageColor)
        assertEquals("840:0", items[4].total)

        // A refund below zero shows 0% and an empty bar.
        assertEquals("0%", items[5].percentage)
        assertEquals(0f, items[5].progress, 0f)
    }

    @Test
    fun incomeItemRowsAreGoodWhenAheadAndPlainOtherwise() {
        val items = rows(TransactionType.Incomes, Triple("100", "150", 0.5f), Triple("100", "40", 0.5f))

        assertEquals(PercentageColor.Good, items[0].percentageColor)
        assertEquals(PercentageColor.Default, items[1].percentageColor)
    }
}
