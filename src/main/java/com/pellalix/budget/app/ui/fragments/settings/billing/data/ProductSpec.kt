/*
 * Describes one product: its id, a main SKU and optional promo SKU, a subscription flag, localized
 * texts and an optional comparison product id.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

import com.pellalix.budget.app.data.domain.LocalizedString

data class ProductSpec(
    val id: String,
    val mainSku: String,
    val promoSku: String?,
    val isSubscription: Boolean,
    val daysForComparison: Int,
    val title: LocalizedString,
    val periodName: LocalizedString?,
    val compareToProductId: String?
)
