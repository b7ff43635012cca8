package com.pellalix.budget.app.ui.mvvm.extensions

import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.businessobjects.numberformat.FormatSpec
import java.math.BigDecimal
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.functions.map

/**
 * Represents [Amount] of the specified [currencyId]
 */
fun Entity<BigDecimal>.toAmount(currencyId: Int): Entity<Amount> {
    // currencyId is fixed when this is called, so only changes to the amount produce a new value.
    return map { Amount(currencyId = currencyId, amount = it) }
}

/**
 * Represents [Amount] of the specified [currencyIdSource] currency ID [Int]
 */
fun Entity<BigDecimal>.toAmount(currencyIdSource: Entity<Int>): Entity<Amount> {
    // Combines the latest amount with the latest currency ID, so a change in either source yields
    // a new Amount.
    return merge(this, currencyIdSource) { value, currencyId ->
        Amount(currencyId = currencyId, amount = value)
    }
}

/**
 * Maps an [Entity] of [Amount] to [Entity] of [FormattedAmount] using specified [amountFormatter] and [formatSpec]
 */
fun Entity<Amount>.format(amountFormatter: AmountFormatter, formatSpec: FormatSpec): Entity<FormattedAmount> {
    // The formatter and spec are captured once. Use the Entity overload to react to formatter
    // changes.
    return map { amount ->
        val formatted = amountFormatter.formatAmount(
            amount.currencyId,
            amount.amount,
            formatSpec
        )
        FormattedAmount(
            currencyId = amount.currencyId,
            amount = amount.amount,
            text = formatted
        )
    }
}

/**
 * Maps an [Entity] of [Amount] to [Entity] of [FormattedAmount] using [amountFormatterSource]
 * [Entity] of [AmountFormatter] and specified [formatSpec]
 */
fun Entity<Amount>.format(
    amountFormatterSource: Entity<AmountFormatter>, formatSpec: FormatSpec
): Entity<FormattedAmount> {
    // Merging with the formatter source re-formats the current amount when the formatter changes,
    // not only when the amount does.
    return merge(this, amountFormatterSource) { amount, amountFormatter ->
        val formatted = amountFormatter.formatAmount(
            amount.currencyId,
            amount.amount,
            formatSpec
        )
        FormattedAmount(
            currencyId = amount.currencyId,
            amount = amount.amount,
            text = formatted
        )
    }
}

/**
 * Maps an [Entity] of [FormattedAmount] to [Entity] of [String] of formatted value
 */
fun Entity<FormattedAmount>.text(): Entity<String> {
    return map { it.text }
}
