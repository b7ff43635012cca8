/*
 * Record of one store purchase, with equality and copy based on its fields. ActivationRepository
 * branches on isSubscription.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

import org.joda.time.DateTime

data class ExistingPurchase(
    val sku: String,
    val orderId: String,
    val purchaseToken: String,
    val name: String,
    val isSubscription: Boolean,
    val isPaid: Boolean,
    val purchaseTime: DateTime
)
