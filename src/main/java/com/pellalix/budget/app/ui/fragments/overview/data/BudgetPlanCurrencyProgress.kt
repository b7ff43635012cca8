/*
 * Holds one currency's planned and actual amounts, with the remaining amount and a progress ratio
 * derived from them.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.data.domain.CurrencyID
import com.pellalix.budget.common.util.isSmallerOrEqualsTo
import java.math.BigDecimal

data class BudgetPlanCurrencyProgress(
    val currencyId: CurrencyID,
    val planned: BigDecimal,
    val actual: BigDecimal,
) {
    val remaining: BigDecimal = planned.subtract(actual)
    /**
     * Planned 200 and actual 50 give 0.25 with 150 remaining; planned zero or below gives 1,
     * avoiding division by zero.
     */
    val progress: Float = if (planned.isSmallerOrEqualsTo(BigDecimal.ZERO)) {
        1f
    } else {
        actual.toFloat() / planned.toFloat()
    }
}
