/*
 * Pairs a currency id with one display type and the text shown for that type.
 */
package com.pellalix.budget.businessobjects.numberformat

class CurrencyFormat(
  val currencyId: Int,
  val type: String,
  val name: String
)
