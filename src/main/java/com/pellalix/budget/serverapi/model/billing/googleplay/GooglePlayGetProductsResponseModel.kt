/*
 * Response with the product list and an optional special-price cutoff stored as a Long.
 */
package com.pellalix.budget.serverapi.model.billing.googleplay

data class GooglePlayGetProductsResponseModel(
    val list: List<ProductItemModel>,
    val show_special_price_until: Long?
)
