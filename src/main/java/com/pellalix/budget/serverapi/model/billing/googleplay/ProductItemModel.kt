/*
 * Describes one product: a main SKU, an optional promo SKU, a subscription flag, and title and
 * period translations keyed by Int.
 */
package com.pellalix.budget.serverapi.model.billing.googleplay

data class ProductItemModel(
    val id: String,
    val main_sku: String,
    val promo_sku: String?,
    val is_subscription: Boolean,
    val days_for_comparison: Int,
    val title_translations: Map<Int, String>,
    val period_name_translations: Map<Int, String>?,
    val compare_to_product_id: String?
)
