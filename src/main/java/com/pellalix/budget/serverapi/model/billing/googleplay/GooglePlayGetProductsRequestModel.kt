/*
 * Request body carrying the package name whose Google Play products are requested.
 */
package com.pellalix.budget.serverapi.model.billing.googleplay

data class GooglePlayGetProductsRequestModel(
    val package_name: String
)
