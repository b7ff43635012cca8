/*
 * Receives a purchase request for a product, with a nullable existing purchase.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

interface PurchaseListener {
    fun onPurchaseRequest(productInfo: ProductInfo, existingPurchase: ExistingPurchase?)
}
