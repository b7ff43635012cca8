/*
 * Holds the SKU, display name and subscription flag of one purchase.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

class CurrentPurchaseFlow(
    val sku: String,
    val isSubscription: Boolean,
    val name: String
)
