/*
 * Groups SKU ids into one-time purchases and subscriptions for a single query.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

data class SkuListRequest(
    val purchases: List<String>,
    val subscriptions: List<String>
)
