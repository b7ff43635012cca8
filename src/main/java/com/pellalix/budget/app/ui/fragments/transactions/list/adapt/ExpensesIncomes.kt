/*
 * Builds the summary texts for one currency from optional expense and income totals, formatted
 * with the SUMMARY spec, and exposes that currency id through CurrencyArrangeable.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.adapt

import com.pellalix.budget.R
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.businessobjects.numberformat.FormatSpec
import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeable
import java.math.BigDecimal

/**
 * Represents expenses/incomes header item(o 'summary line' in header).
 * Builds texts (up to 2 items) and adds them.
 */
class ExpensesIncomes(
        val currencyId: Int,
        val expenses: BigDecimal?,
        val incomes: BigDecimal?,
        formatter: AmountFormatter
    ) : DailySummary(), CurrencyArrangeable {

    init {

        // Expenses go first in red and incomes second in green; a null total adds nothing, so a
        // line has zero to two entries, e.g. only incomes gives one green text at index 0.
        if (expenses != null) {
            strings.add(Data(formatter.formatAmount(currencyId, expenses, FormatSpec.SUMMARY), R.color.Base_RedDark, null))
        }
        if (incomes != null) {
            strings.add(Data(formatter.formatAmount(currencyId, incomes, FormatSpec.SUMMARY), R.color.Base_GreenDark, null))
        }

    }

    override fun getArrangeableCurrencyId(): Int {
        return currencyId
    }

}
