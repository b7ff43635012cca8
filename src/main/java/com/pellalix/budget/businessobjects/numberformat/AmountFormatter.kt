/*
 * Declares currency-aware amount formatting by currency id: full formatting with a FormatSpec,
 * sign-only output, code lookup and decimal limit.
 */
package com.pellalix.budget.businessobjects.numberformat

import java.math.BigDecimal

interface AmountFormatter {
  fun formatAmount(currencyId: Int, amount: BigDecimal?, formatSpec: FormatSpec): String
  fun formatOnlySign(amount: BigDecimal?): String
  fun getCurrencyCode(currencyId: Int): CurrencyCode
  fun getMaxDecimalDigits(currencyId: Int): Int
}
