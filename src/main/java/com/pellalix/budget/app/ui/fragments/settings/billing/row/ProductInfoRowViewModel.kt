/*
 * View model for one billing product row. The row's ProductInfo arrives through data, and the row
 * observes subscription status and existing purchases from injected services. purchasedItem
 * matches a paid purchase to the row's sku, and purchaseStatus combines the row, that purchase and
 * the subscription flag. The display flags derive from data and purchaseStatus, and onRowClicked
 * forwards the row and any matching purchase to the purchase listener unless the status is
 * Purchased.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.row

import com.pellalix.budget.app.ui.fragments.settings.billing.data.BillingConnectionService
import com.pellalix.budget.app.ui.fragments.settings.billing.data.ExistingPurchase
import com.pellalix.budget.app.ui.fragments.settings.billing.data.ProductImage
import com.pellalix.budget.app.ui.fragments.settings.billing.data.ProductInfo
import com.pellalix.budget.app.ui.fragments.settings.billing.data.PurchaseListener
import com.pellalix.budget.app.ui.fragments.settings.billing.data.SubscriptionStatusService

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.behavior.mergeWith
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.entities.setAs
import net.dalronix.core.component.entity.functions.and
import net.dalronix.core.component.entity.functions.isNull
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.mapOr
import net.dalronix.core.component.entity.functions.not
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class ProductInfoRowViewModel(
    context: ViewModelContext
) : ViewModel(context) {

    private val billingConnectionService = inject<BillingConnectionService>()
    private val purchaseListener = inject<PurchaseListener>()
    private val statusRepository = inject<SubscriptionStatusService>()

    private val status = statusRepository.observeStatus(this)

    // null unless an active, non-trial status is known
    private val isActiveSubscription: Property<Boolean?> = setAs(
        value(null),
        map(status) {
            // An active, non-trial status yields its isSubscription flag, so an active one-time
            // unlock gives false, while a trial or inactive status gives null.
            if (it.isActive && !it.isTrial) it.isSubscription else null
        }
    )
    val data = value<ProductInfo>()

    private val purchasedItem: Property<ExistingPurchase?> = setAs(
        value(null),
        billingConnectionService.existingPurchases(this)
            .mergeWith(data) { purchaseList, item ->
                purchaseList.firstOrNull {
                    // Only paid purchases whose sku equals the row's product sku count, and with
                    // duplicates the first one in the list wins.
                    it.isPaid && it.sku == item.targetProductDetails.skuDetails.sku
                }
            }
    )

    // null when there is no paid purchase for this product
    val purchaseStatus: Entity<BoughtStatus?> = merge(
        data,
        purchasedItem,
        isActiveSubscription
    ) { item, purchase, isSubscriptionActive ->
        purchase?.let {
            // With no matching purchase the result is null. Otherwise, for example, a subscription
            // row plus an active subscription is Purchased, and a one-time row plus an active
            // subscription is CannotActivate.
            when (isSubscriptionActive) {
                // No active, non-trial status is known, so an existing paid purchase still needs
                // activation.
                null -> BoughtStatus.NeedActivation
                true -> {
                    if (item.isSubscription) {
                        BoughtStatus.Purchased
                    } else {
                        BoughtStatus.CannotActivate
                    }
                }

                false -> {
                    if (item.isSubscription) {
                        BoughtStatus.CannotActivate
                    } else {
                        BoughtStatus.NeedActivation
                    }
                }
            }
        }
    }.entity(null)

    val image = map(data) { it.image }
    val title = map(data) { it.name }
    val strikedPrice = map(data) { it.futurePrice.orEmpty() }
    val isStrikedPriceVisible = map(data) { it.futurePrice != null }
    val price = map(data) { Price(it.actualPrice, it.paymentPeriod) }
    /**
     * For amountToCompared 0.75 this gives (1 - 0.75) * 100 = 25, and toInt truncates any
     * fraction. A null ratio gives null, which hides the badge.
     */
    val economyPercentage = map(data) {
        it.amountToCompared?.let { percentage ->
            ((1F - percentage) * 100).toInt()
        }
    }
    val isOneTimePurchase = map(data) { it.paymentPeriod == null }
    val isRecurringSubscription = map(data) { it.paymentPeriod != null }

    /**
     * The badge shows only for a positive saving on a row with no purchase status, and stays false
     * until data is set.
     */
    val isEconomyPercentageVisible =
        (mapOr(economyPercentage, false) { it > 0 } and isNull(purchaseStatus)).entity(false)
    val isHighlighted = map(image) { it == ProductImage.Heavy }
    /**
     * True when no paid purchase is known and the product reports it cannot be bought.
     */
    val cannotBuy = (isNull(purchaseStatus) and not(map(data) { it.canBuy })).entity()

    private val canRequestPurchase =
        value(map(purchaseStatus) { status -> return@map status != BoughtStatus.Purchased })

    fun onRowClicked() {
        // Comparing against false lets the request through when the value is null or not
        // Purchased, so only a Purchased status blocks it.
        if (canRequestPurchase.getOrNull() != false) {
            data.doIfSet {
                // The second argument is the matching paid purchase, or null when there is none.
                purchaseListener.onPurchaseRequest(it, purchasedItem.getOrNull())
            }
        }
    }

}
