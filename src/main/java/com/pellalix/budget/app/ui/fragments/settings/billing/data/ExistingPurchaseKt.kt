/*
 * Converts a Play Billing Purchase into an ExistingPurchase. The caller supplies the name and the
 * subscription flag. isPaid is true only in the PURCHASED state, and the epoch-millisecond time
 * becomes a DateTime.
 */
@file:JvmName("ExistingPurchaseKt")

package com.pellalix.budget.app.ui.fragments.settings.billing.data

import com.android.billingclient.api.Purchase

import org.joda.time.DateTime

fun Purchase.toExistingPurchase(name: String, isSubscription: Boolean): ExistingPurchase =
    ExistingPurchase(
        sku = sku,
        orderId = orderId,
        purchaseToken = purchaseToken,
        isPaid = this.purchaseState == Purchase.PurchaseState.PURCHASED,
        purchaseTime = DateTime(purchaseTime),
        name = name,
        isSubscription = isSubscription
    )
