/*
 * Pairs a currency ID with an amount that may be null. format passes both to an AmountFormatter
 * and keeps them with the resulting text in a FormattedAmount.
 */
package com.pellalix.budget.app.ui.mvvm.extensions

import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.businessobjects.numberformat.FormatSpec
import java.math.BigDecimal

open class Amount(
    val currencyId: Int,
    val amount: BigDecimal?
) {

    fun format(formatter: AmountFormatter, formatSpec: FormatSpec): FormattedAmount {
        val formatted = formatter.formatAmount(currencyId, amount, formatSpec);
        return FormattedAmount(currencyId, amount, formatted)
    }

}
