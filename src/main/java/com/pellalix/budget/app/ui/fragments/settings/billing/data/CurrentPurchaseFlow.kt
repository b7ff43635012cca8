package com.pellalix.budget.app.ui.fragments.settings.billing.data

/**
 * Private top-level class, so it is visible only inside this file.
 */
private class CurrentPurchaseFlow(
    val sku: String,
    val isSubscription: Boolean,
    val name: String
)
