/*
 * Wraps the callback-based BillingClient queries for sku details and purchase consumption as
 * Deferred values, so coroutine code can await them. Each function creates a CompletableDeferred,
 * starts the billing call, and completes the deferred from the callback. For sku-detail queries,
 * any non-OK response completes the deferred with an exception carrying the response code.
 * Consumption reports failure as false instead. The single-sku lookup chains two typed queries one
 * after the other.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

// Looks the sku up as a subscription first, then as an in-app product.
fun BillingClient.getSkuDetailsAsync(sku: String): Deferred<SkuDetails?> {
    // Runs in GlobalScope, so the lookup is not cancelled when the caller's scope is.
    return GlobalScope.async {
        // INAPP is queried only when the SUBS query succeeds without a match. A non-OK SUBS
        // response throws from await and ends the lookup without trying INAPP.
        return@async getSkuDetailsAsync(sku, BillingClient.SkuType.SUBS).await()
                    ?: getSkuDetailsAsync(sku, BillingClient.SkuType.INAPP).await()
    }
}

fun BillingClient.getSkuDetailsAsync(sku: String, type: String): Deferred<SkuDetails?> {
    val deferred = CompletableDeferred<SkuDetails?>()
    val skuDetailsParams = SkuDetailsParams.newBuilder()
        .setSkusList(listOf(sku))
        .setType(type).build()

    this.querySkuDetailsAsync(skuDetailsParams) { billingResult, list ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Only the first returned detail is used. An OK response with a null or empty list
            // yields null, not an error.
            deferred.complete(list?.firstOrNull())
        } else {
            deferred.completeExceptionally(Exception("Response code ${billingResult.responseCode}"))
        }
    }

    return deferred
}

fun BillingClient.getSkuDetailsForListAsync(type: String, skuList: List<String>): Deferred<List<SkuDetails>> {
    val deferred = CompletableDeferred<List<SkuDetails>>()
    val skuDetailsParams = SkuDetailsParams.newBuilder()
        .setSkusList(skuList)
        .setType(type).build()

    this.querySkuDetailsAsync(skuDetailsParams) { billingResult, list ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // A null list on an OK response becomes an empty list, so callers never receive null.
            deferred.complete(list ?: listOf())
        } else {
            deferred.completeExceptionally(Exception("Response code ${billingResult.responseCode}"))
        }
    }

    return deferred
}

fun BillingClient.consumePurchaseAsync(existingPurchase: ExistingPurchase): Deferred<Boolean> {
    val deferred = CompletableDeferred<Boolean>()
    val consumePurchaseParams = ConsumeParams.newBuilder()
        .setPurchaseToken(existingPurchase.purchaseToken).build()
    // The second callback argument is ignored. Any non-OK code completes with false, never
    // exceptionally.
    this.consumeAsync(consumePurchaseParams) {result, s ->
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            deferred.complete(true)
        } else {
            deferred.complete(false)
        }
    }
    return deferred
}
