/*
 * Holds one budget item's currency id, its planned, actual and remaining amounts, and the colour
 * resource used for the remaining value. It saves and restores those fields through the cache
 * reader and writer under short string keys. getRemaining turns the remaining and planned amounts
 * into a single styled "remaining / planned" text.
 */
package com.pellalix.budget.app.ui.adapters.budgetitem

import android.content.Context

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.utils.span.SpanBuilder
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.businessobjects.numberformat.FormatSpec
import com.pellalix.budget.cache.manager.CacheReader
import com.pellalix.budget.cache.manager.CacheWriter
import com.pellalix.budget.cache.manager.Cacheable
import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeable

import java.math.BigDecimal

class ListBudgetItemAmount : CurrencyArrangeable, Cacheable {

    var currencyId: Int = 0

    var planned: BigDecimal? = null
    var actual: BigDecimal? = null
    var remaining: BigDecimal? = null

    /**
     * Defaults to the primary text colour, and cacheRead overwrites it with whatever value was
     * stored.
     */
    var remainingColor: Int = R.color.Text_Primary

    override fun getArrangeableCurrencyId(): Int {
        return currencyId
    }

    /**
     * Each key here must match the key cacheWrite uses for the same field, or restoring brings
     * back a wrong or default value.
     */
    override fun cacheRead(reader: CacheReader) {
        currencyId = reader.readInt("cu")
        planned = reader.readDecimal("pl")
        actual = reader.readDecimal("ac")
        remaining = reader.readDecimal("re")
        remainingColor = reader.readInt("cl")
    }

    override fun cacheWrite(writer: CacheWriter) {
        writer.writeInt("cu", currencyId)
        writer.writeDecimal("pl", planned)
        writer.writeDecimal("ac", actual)
        writer.writeDecimal("re", remaining)
        writer.writeInt("cl", remainingColor)
    }

    /**
     * Both amounts are formatted as bare values with FormatSpec.ONLY_VALUE and wrapped by the
     * currency format object. The result reads remaining, then " / ", then planned, then the
     * format's chain end, for example "120 / 500" followed by that ending.
     */
    fun getRemaining(context: Context, amountFormatter: AmountFormatter): CharSequence {
        val format = amountFormatter.getCurrencyCode(currencyId)
        val builder = SpanBuilder.newInstance(context)
        // Only the remaining amount takes remainingColor, so the caller can colour it on its own.
        builder.appendTextColorResource(
            format.formatForChain(
                amountFormatter.formatAmount(
                    currencyId,
                    remaining,
                    FormatSpec.ONLY_VALUE
                )
            ),
            remainingColor
        )
        builder.append(" / ")
        // The planned amount always uses the primary text colour, whatever remainingColor is.
        builder.appendTextColorResource(
            format.formatForChain(
                amountFormatter.formatAmount(
                    currencyId,
                    planned,
                    FormatSpec.ONLY_VALUE
                )
            ),
            R.color.Text_Primary
        )
        builder.append(format.getChainEnd())
        return builder.build()
    }

}
