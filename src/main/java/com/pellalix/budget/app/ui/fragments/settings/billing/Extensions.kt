/*
 * Collects store product identifiers for one kind of product, either subscriptions or one-time
 * purchases.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing

import com.pellalix.budget.app.ui.fragments.settings.billing.data.ProductSpec

fun List<ProductSpec>.takeSkuList(isSubscriptions:Boolean):List<String>{
    return this.filter {it.isSubscription == isSubscriptions }
        .flatMap { listOfNotNull(it.mainSku, it.promoSku) }
}
