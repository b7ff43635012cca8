/*
 * Activates Google Play purchases and subscriptions on the server, and loads the server's product
 * catalog. Each activation call copies the purchase fields and the app package name into a request
 * model, sends it on the IO dispatcher, then maps the response flags to a result object. Any
 * failure it cannot map throws. getProducts fetches on IO, then builds localized ProductSpec
 * objects on the Default dispatcher. Every call uses the Android context and BeanContext injected
 * at construction.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

import android.content.Context

import com.pellalix.budget.app.data.domain.toLocalizedString
import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.modules.beanContextDescriptor
import com.pellalix.budget.common.util.TimeUnits
import com.pellalix.budget.core.BeanContext
import com.pellalix.budget.serverapi.model.billing.googleplay.GooglePlayActivatePurchaseRequestModel
import com.pellalix.budget.serverapi.model.billing.googleplay.GooglePlayActivateSubscriptionRequestModel
import com.pellalix.budget.serverapi.model.billing.googleplay.GooglePlayGetProductsRequestModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.dalronix.core.component.Component

class ServerSubscriptionRepository(context: net.dalronix.core.component.context.Context) : Component(context) {

    private val androidContext: Context = provider.inject(androidContextDescriptor)
    private val beanContext: BeanContext = provider.inject(beanContextDescriptor)

    suspend fun activatePurchase(existingPurchase: ExistingPurchase): ActivatePurchaseResult =
        withContext(Dispatchers.IO) {
            // Only one-time purchases are accepted here; a subscription throws before any request
            // is built, and must go through activateSubscription instead.
            if (existingPurchase.isSubscription) throw RuntimeException("Incorrect purchase type")
            val request = GooglePlayActivatePurchaseRequestModel()
            request.google_play_product_id = existingPurchase.sku
            request.google_play_order_id = existingPurchase.orderId
            request.google_play_purchase_time = existingPurchase.purchaseTime
            request.package_name = androidContext.packageName
            request.purchase_token = existingPurchase.purchaseToken
            val response = beanContext.serverApi.googlePlayActivatePurchase(request)
            // The flags are checked in this order, so if a response sets more than one, the first
            // match wins; a failed response with none of them set throws.
            if (response.success) {
                // The extension is turned into whole days by integer division by
                // TimeUnits.days(1), so any partial day is dropped before the Int conversion.
                ActivatePurchaseResult.Success(
                    extensionDays = (response.extension_time_millis / TimeUnits.days(1)).toInt(),
                    bonusDaysAdded = response.bonus_days_added
                )
            } else if (response.owned_by_another_user) {
                ActivatePurchaseResult.OwnedByAnotherUser
            } else if (response.already_activated) {
                ActivatePurchaseResult.AlreadyActivated
            } else if (response.purchase_validation_failed) {
                ActivatePurchaseResult.ValidationFailed
            } else {
                throw RuntimeException("Undefined failed response")
            }
        }

    suspend fun activateSubscription(existingPurchase: ExistingPurchase): ActivateSubscriptionResult =
        withContext(Dispatchers.IO) {
            // This is the reverse of the check in activatePurchase: a one-time purchase throws
            // here.
            if (!existingPurchase.isSubscription) throw RuntimeException("Incorrect purchase type")
            val request = GooglePlayActivateSubscriptionRequestModel()
            request.google_play_product_id = existingPurchase.sku
            request.google_play_order_id = existingPurchase.orderId
            request.google_play_purchase_time = existingPurchase.purchaseTime
            request.package_name = androidContext.packageName
            request.purchase_token = existingPurchase.purchaseToken
            val response = beanContext.serverApi.googlePlayActivateSubscription(request)
            // Subscriptions have no owned-by-another-user or already-activated outcome, so any
            // failure not flagged as a validation failure throws.
            if (response.success) {
                ActivateSubscriptionResult.Success(bonusDaysAdded = response.bonus_days_added)
            } else if (response.purchase_validation_failed) {
                ActivateSubscriptionResult.ValidationFailed
            } else {
                throw RuntimeException("Undefined failed response")
            }
        }

    suspend fun getProducts(): ProductListSpec {
        val responseList =
            withContext(Dispatchers.IO) {
                // This package name comes from beanContext.context, while the activation calls
                // take it from the injected Android context.
                beanContext.serverApi
                    .getGooglePlayProducts(GooglePlayGetProductsRequestModel(beanContext.context.packageName))
            }
        // Mapping moves to the Default dispatcher once the network call has returned.
        return withContext(Dispatchers.Default) {
            // The title is always localized, while periodName stays null when the item has no
            // period translations.
            val productList = responseList.list.map { item ->
                ProductSpec(
                    id = item.id,
                    mainSku = item.main_sku,
                    promoSku = item.promo_sku,
                    isSubscription = item.is_subscription,
                    daysForComparison = item.days_for_comparison,
                    title = item.title_translations.toLocalizedString(),
                    periodName = item.period_name_translations?.toLocalizedString(),
                    compareToProductId = item.compare_to_product_id
                )
            }
            ProductListSpec(
                list = productList,
                showSpecialPriceUntil = responseList.show_special_price_until
            )
        }
    }

}
