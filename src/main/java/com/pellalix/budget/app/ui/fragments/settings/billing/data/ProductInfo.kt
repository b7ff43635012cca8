/*
 * Combines a ProductSpec with queried ProductDetails into the display model for one purchasable
 * option. buildProductInfo finds the spec's main and promo skus and prefers the promo for the
 * shown price. It picks an image from the spec id and can compute a per-day price ratio against
 * another spec.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

import com.pellalix.budget.app.data.domain.LocalizedString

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

fun buildProductInfo(
    productSpec: ProductSpec,
    compareProductSpec: ProductSpec?,
    productDetails: List<ProductDetails>,
    canBuy: Boolean
): ProductInfo? {
    val mainProductDetails = productDetails.find { it.productId == productSpec.mainSku }
    val promoProductDetails = productDetails.find { it.productId == productSpec.promoSku }
    /**
     * Without main sku details the product is dropped, even when the promo sku was found.
     */
    if (mainProductDetails == null) {
        return null
    }
    val productPrice = promoProductDetails ?: mainProductDetails
    return ProductInfo(
        id = productSpec.id,
        image = when (productSpec.id) {
            "yearly" -> ProductImage.Heavy
            "one-time" -> ProductImage.Medium
            else -> ProductImage.Light
        },
        name = productSpec.title,
        targetProductDetails = productPrice,
        actualPrice = productPrice.priceText,
        // the main price is shown as the original one only when a promo price replaces it
        futurePrice = mainProductDetails.takeIf { promoProductDetails != null }?.priceText,
        paymentPeriod = productSpec.periodName,
        amountToCompared = compareProductSpec?.let { otherProductSpec ->
            val otherPromoSku = otherProductSpec.promoSku ?: otherProductSpec.mainSku
            // The compared spec's promo sku is used whenever it has one, with no fallback to its
            // main sku. If those details are missing, the ratio is null.
            val otherPromoPrice = productDetails.find { it.productId == otherPromoSku }
            otherPromoPrice?.let { otherProduct ->
                val price = productPrice.priceMicros.toFloat() / productSpec.daysForComparison
                val otherPrice = otherProduct.priceMicros.toFloat() / otherProductSpec.daysForComparison
                // For example, 12,000,000 micros over 365 days against 1,500,000 over 30 days
                // gives about 32,877 / 50,000, which is roughly 0.66.
                price / otherPrice
            }
        },
        canBuy = canBuy,
        isSubscription = productSpec.isSubscription
    )
}
