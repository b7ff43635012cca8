/*
 * Shows planned and actual amounts per currency as a table, with a header row at index 0 and one
 * amount row for each entry. fillAmounts reuses existing rows, inflates and inserts new ones when
 * the list is longer, and trims extra rows afterwards. setActualText writes into the header's
 * second cell.
 */
package com.pellalix.budget.app.ui.widget.currencytable

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.pellalix.budget.R
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.businessobjects.numberformat.FormatSpec

private val FORMAT_SPEC = FormatSpec.forFlags(4)

class CurrencyTableView : TableLayout {
    constructor(context: Context) : super(context) {
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initializeView()
    }


    private fun initializeView() {
        inflate(R.layout.fragment_view_budget_plan_amount_header, true)
        inflate(R.layout.fragment_view_budget_plan_amount_line, true)
    }

    // With add true the layout is attached to this table. With false it is only inflated with this
    // table's layout parameters, and the caller must add it.
    private fun inflate(@LayoutRes id: Int, add: Boolean): View {
        val inflater = LayoutInflater.from(context)
        return inflater.inflate(id, this, add)
    }

    fun setActualText(text: String) {
        val headerLine = getChildAt(0) as ViewGroup
        val actual = headerLine.getChildAt(1) as TextView
        actual.text = text
    }

    fun fillAmounts(amountList: List<CommonPlanningAmount>, formatter: AmountFormatter) {
        // An empty list keeps the one amount row inflated in initializeView and shows dashes in
        // both of its cells.
        if (amountList.isEmpty()) {
            // set placeholder
            val line = getChildAt(1) as ViewGroup
            (line.getChildAt(0) as TextView).text = "-"
            (line.getChildAt(1) as TextView).text = "-"
        }

        var i = 0
        for (commonPlanningAmount in amountList) {
            val line: ViewGroup
            // The pre-increment makes rows start at index 1, skipping the header. For example,
            // with the header and one row (childCount 2), the second entry finds childCount not
            // above 2 and inflates a new row at index 2.
            if (childCount > ++i) {
                line = getChildAt(i) as ViewGroup
            } else {
                line = inflate(R.layout.fragment_view_budget_plan_amount_line, false) as ViewGroup
                addView(line, i)
            }

            val plannedText = line.getChildAt(0) as TextView
            val actualText = line.getChildAt(1) as TextView

            plannedText.text = formatter.formatAmount(commonPlanningAmount.currencyId, commonPlanningAmount.planned, FORMAT_SPEC)
            actualText.text = formatter.formatAmount(commonPlanningAmount.currencyId, commonPlanningAmount.actual, FORMAT_SPEC)
            actualText.setTextColor(commonPlanningAmount.getActualColor(context))
        }
        // Lines left from an earlier, longer list are removed; the first line stays for the
        // placeholder.
        val lineCount = maxOf(i, 1) + 1
        if (childCount > lineCount) {
            removeViews(lineCount, childCount - lineCount)
        }
    }

}
