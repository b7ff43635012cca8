/*
 * An Amount that also carries its already formatted text.
 */
package com.pellalix.budget.app.ui.mvvm.extensions

import java.math.BigDecimal

class FormattedAmount(
    currencyId: Int,
    amount: BigDecimal?,
    val text: String
): Amount(currencyId, amount)
