/*
 * Copies the billing library's SkuDetails fields into a plain data class and keeps the original
 * object alongside them. The price is held both as display text and as micros.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

import com.android.billingclient.api.SkuDetails

data class ProductDetails(
    val skuDetails: SkuDetails,
    val title: String,
    val description: String,
    val productId: String,
    val type: String,
    val priceText: String,
    val priceMicros: Long
)

/**
 * The sku becomes productId, which is matched against spec sku ids.
 */
fun SkuDetails.toProductDetails(): ProductDetails {
    return ProductDetails(
        this,
        title,
        description,
        sku,
        type,
        price,
        priceAmountMicros
    )
}
