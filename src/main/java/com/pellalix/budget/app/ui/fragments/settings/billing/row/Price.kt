/*
 * Pairs a price's display text with an optional localized period, which may be null.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.row

import com.pellalix.budget.app.data.domain.LocalizedString

data class Price(
    val text: String,
    val period: LocalizedString?
)
