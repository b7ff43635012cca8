/*
 * Formats amounts for each currency through CurrencyInfo objects, fetched from BusinessService on
 * first use and cached by id in a SparseArray. formatAmount and getCurrencyCode assert that the
 * info exists, while getMaxDecimalDigits falls back to -1.
 */
package com.pellalix.budget.businessobjects.impl

import android.util.SparseArray
import com.pellalix.budget.businessobjects.info.CurrencyInfo
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.businessobjects.numberformat.CurrencyCode
import com.pellalix.budget.businessobjects.numberformat.FormatSpec
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.common.util.DecimalUtils
import java.math.BigDecimal

class AmountFormatterImpl(private val businessService: BusinessService) : AmountFormatter {

  private val currencies: SparseArray<CurrencyInfo> = SparseArray()

  private fun getCurrencyInfo(id: Int): CurrencyInfo? {
    var info = currencies[id]
    if (info == null) {
      info = businessService.getCurrencyInfo(id)
      // A null result is stored as well, but it reads as missing, so that id is fetched again on
      // the next call.
      currencies.append(id, info)
    }
    return info
  }

  override fun formatAmount(currencyId: Int, amount: BigDecimal?, formatSpec: FormatSpec): String {
    val currencyInfo = getCurrencyInfo(currencyId)
    return currencyInfo!!.formatAmount(amount, formatSpec)
  }

  override fun formatOnlySign(amount: BigDecimal?): String {
    return when {
      // Null and zero give no sign, 5 gives "+", and -5 gives "-".
      DecimalUtils.isNullOrZero(amount) -> ""
      DecimalUtils.isBigger(amount, BigDecimal.ZERO) -> "+"
      else -> "-"
    }
  }

  override fun getCurrencyCode(currencyId: Int): CurrencyCode {
    val currencyInfo = getCurrencyInfo(currencyId)
    return currencyInfo!!.currencyCode
  }

  override fun getMaxDecimalDigits(currencyId: Int): Int {
    val currencyInfo = getCurrencyInfo(currencyId)
    // -1 stands for an unknown currency instead of throwing as the other lookups do.
    return currencyInfo?.maxDecimalDigits ?: -1
  }
}
