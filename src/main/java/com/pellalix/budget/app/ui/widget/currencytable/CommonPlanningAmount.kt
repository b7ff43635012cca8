/*
 * Holds one currency's planned and actual amounts for a table row, with the actual amount's color
 * kept as a resource id that getActualColor resolves against a Context.
 */
package com.pellalix.budget.app.ui.widget.currencytable

import android.content.Context
import com.pellalix.budget.common.util.ContextUtils
import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeable
import java.math.BigDecimal

data class CommonPlanningAmount(
        val currencyId: Int,
        val planned: BigDecimal?,
        val actual: BigDecimal,
        val actualColorRes: Int
): CurrencyArrangeable {

    override fun getArrangeableCurrencyId(): Int? = currencyId

    fun getActualColor(context: Context) = ContextUtils.getColor(context, actualColorRes)
}
