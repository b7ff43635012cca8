/*
 * Bundles the product specs with a nullable showSpecialPriceUntil value.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

data class ProductListSpec(
    val list: List<ProductSpec>,
    val showSpecialPriceUntil: Long?
)
