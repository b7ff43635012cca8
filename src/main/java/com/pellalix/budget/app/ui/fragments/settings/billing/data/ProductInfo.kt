package com.pellalix.budget.app.ui.fragments.settings.billing.data

import com.pellalix.budget.app.data.domain.LocalizedString

/**
 * Pairs display data with the billing ProductDetails; futurePrice, paymentPeriod and
 * amountToCompared may be null.
 */
data class ProductInfo(
    val id: String,
    val image: ProductImage,
    val name: LocalizedString,
    val targetProductDetails: ProductDetails,
    val canBuy: Boolean,
    val actualPrice: String,
    val futurePrice: String?,
    val paymentPeriod: LocalizedString?,
    val amountToCompared: Float?,
    val isSubscription: Boolean
)
