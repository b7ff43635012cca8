/*
 * Wraps a Play Billing client: it connects on creation, loads product details and already-owned
 * purchases once the connection is up and a product request is known, and runs the purchase flow.
 * Loading, error, product and owned-purchase state live in observable properties that callers
 * receive re-scoped to their own context through switchContext. startPurchase records the product
 * being bought, and onPurchasesUpdated matches the result against it, either activating a paid
 * item or reloading owned purchases. The client connection is ended when the component terminates.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

import android.app.Activity
import android.content.Context as AndroidContext

import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.ui.fragments.settings.billing.ActivatePurchaseListener
import com.pellalix.budget.common.base.logWarning
import com.pellalix.budget.utils.coroutines.createCoroutineScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails

import kotlinx.coroutines.launch

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.di.emptyParameters
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.behavior.filter
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.behavior.switchContext
import net.dalronix.core.component.entity.entities.distinctUntilChanged
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.functions.or

class BillingConnectionService(context: Context) : Component(context), BillingClientStateListener,
    PurchasesUpdatedListener {

    private val coroutineScope = createCoroutineScope()
    private val activatePurchaseListener: ActivatePurchaseListener =
        provider.inject(ActivatePurchaseListener::class, emptyParameters())
    private val isInitializing = value(false)
    private val isLoadingSkuDetails = value(false)
    private val isLoadingExistingPurchases = value(false)
    /**
     * True while any of the three loading flags is true; for example, after setup has finished but
     * while SKU details are still loading, it stays true.
     */
    private val isLoading = isInitializing.or(isLoadingSkuDetails).or(isLoadingExistingPurchases)
    private val isError = value(false)

    private val existingPurchases: Property<List<ExistingPurchase>> = value()
    private val skuListRequest: Property<SkuListRequest> = value()
    private val productDetailsList: Property<List<ProductDetails>> = value()

    private val androidContext: AndroidContext = provider.inject(androidContextDescriptor)

    /**
     * Set only after launchBillingFlow returns OK, and cleared on every path through
     * onPurchasesUpdated, so only one purchase is tracked at a time.
     */
    private var nowPurchasing: CurrentPurchaseFlow? = null

    private var billingClient: BillingClient

    private val isServiceConnected: Property<Boolean> = value(false)

    /**
     * The init subscription applies distinctUntilChanged to this property, so setting a request
     * equal to the current one does not trigger another load; use refresh for that.
     */
    fun requestPurchases(request: SkuListRequest) {
        skuListRequest.set(request)
    }

    fun isLoading(context: Context): Entity<Boolean> {
        return isLoading.switchContext(context)
    }

    fun isError(context: Context): Entity<Boolean> {
        return isError.switchContext(context)
    }

    fun purchaseDetailsList(context: Context): Entity<List<ProductDetails>> {
        return productDetailsList.switchContext(context)
    }

    fun existingPurchases(context: Context): Entity<List<ExistingPurchase>> {
        return existingPurchases.switchContext(context)
    }

    /**
     * The client must have this component as its purchases listener before connecting, because
     * onPurchasesUpdated is the only way purchase results reach this class.
     */
    init {
        billingClient = BillingClient
            .newBuilder(androidContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        doConnection()
        doOnTerminate {
            billingClient.endConnection()
        }
        // Each emission pairs the connection flag (first) with the request (second), and loads run
        // only while the flag is true, so no query reaches the client before setup succeeds.
        isServiceConnected.distinctUntilChanged()
            .merge(skuListRequest.distinctUntilChanged())
            .filter {
                it.first
            }
            .subscribe {
                loadData(it.second)
            }
    }

    /**
     * A cancelled flow only forgets the pending product and triggers no reload.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            nowPurchasing = null
            return
        }

        val startedPurchase = nowPurchasing
        // Activation requires a pending flow, an OK code, a returned purchase whose sku matches
        // the pending one, and a paid state; any other outcome falls through to the reload below.
        if (startedPurchase != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val purchasedItem = purchases?.firstOrNull { it.sku == startedPurchase.sku }
            if (purchasedItem != null) {
                val existingPurchases =
                    purchasedItem.toExistingPurchase(startedPurchase.name, startedPurchase.isSubscription)
                if (existingPurchases.isPaid) {
                    activatePurchaseListener.activatePurchase(existingPurchases)
                    nowPurchasing = null
                    return
                }
            }
        }

        // the purchase could not be processed for some reason, need to refresh
        nowPurchasing = null
        loadExistingPurchases()
    }

    /**
     * Suspends on the deferred returned by consumePurchaseAsync and passes on its boolean outcome.
     */
    suspend fun consumePurchase(existingPurchase: ExistingPurchase): Boolean {
        val consumePurchaseAsync = billingClient.consumePurchaseAsync(existingPurchase)
        return consumePurchaseAsync.await()
    }

    private fun loadExistingPurchases() {
        // The flag is cleared after the try/catch, so it resets on both success and failure; a
        // failure is only logged, and unlike loadSkuList it leaves isError untouched.
        coroutineScope.launch {
            isLoadingExistingPurchases.set(true)
            try {
                // Subscriptions come first, then one-time products; an exception from either query
                // abandons both, and the previously published list stays.
                val existingPurchases = loadExistingPurchases(true) + loadExistingPurchases(false)
                this@BillingConnectionService.existingPurchases.set(existingPurchases)
            } catch (e: Exception) {
                logWarning(e)
            }
            isLoadingExistingPurchases.set(false)
        }
    }

    /**
     * A non-OK response is turned into an exception for the caller to log. Details are fetched one
     * purchase at a time, and purchases whose details come back null are dropped, so three
     * purchases with one missing lookup yield a list of two.
     */
    private suspend fun loadExistingPurchases(isSubscription: Boolean): List<ExistingPurchase> {
        val purchases =
            billingClient.queryPurchases(if (isSubscription) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP)
        if (purchases.responseCode != BillingClient.BillingResponseCode.OK) {
            throw Exception("Response code ${purchases.responseCode}")
        }
        val purchasesList = purchases.purchasesList
        if (purchasesList != null) {
            val mapNotNull = purchasesList.mapNotNull { purchaseItem ->
                val skuDetails = billingClient.getSkuDetailsAsync(purchaseItem.sku).await()
                if (skuDetails != null) {
                    purchaseItem.toExistingPurchase(skuDetails.title, isSubscription)
                } else {
                    null
                }
            }
            return mapNotNull
        } else {
            // A null purchase list counts as having no purchases rather than as an error.
            return emptyList()
        }
    }

    /**
     * Each load launches its own coroutine, so the two finish in no fixed order.
     */
    private fun loadData(skuListRequest: SkuListRequest) {
        loadExistingPurchases()
        loadSkuList(skuListRequest)
    }

    /**
     * Does nothing if no request has ever been set.
     */
    fun refresh() {
        skuListRequest.doIfSet {
            loadData(it)
        }
    }

    /**
     * Initializing ends whatever the outcome; only an OK result sets the connection flag that lets
     * the init subscription start loading.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        isInitializing.set(false)
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            isServiceConnected.set(true)
            isError.set(false)
        } else {
            isServiceConnected.set(false)
            isError.set(true)
        }
    }

    /**
     * A lost connection is reported as an error and blocks further loads through the
     * connection-flag filter.
     */
    override fun onBillingServiceDisconnected() {
        isServiceConnected.set(false)
        isError.set(true)
        isInitializing.set(false)
    }

    /**
     * Clears any earlier error so that it is not shown while setup is in progress.
     */
    private fun doConnection() {
        isInitializing.set(true)
        isError.set(false)
        billingClient.startConnection(this)
    }

    private fun loadSkuList(request: SkuListRequest) {
        // Both detail requests start before either is awaited, so they run concurrently; in the
        // published list, in-app products come before subscriptions.
        coroutineScope.launch {
            isLoadingSkuDetails.set(true)
            isError.set(false)
            try {
                val purchases = billingClient.getSkuDetailsForListAsync(BillingClient.SkuType.INAPP, request.purchases)
                val subscriptions =
                    billingClient.getSkuDetailsForListAsync(BillingClient.SkuType.SUBS, request.subscriptions)
                productDetailsList.set(purchases.await().map(SkuDetails::toProductDetails) + subscriptions.await()
                    .map(SkuDetails::toProductDetails))
            } catch (e: Exception) {
                // On failure, the previous product list is kept and only the error flag changes.
                isError.set(true)
            }
            isLoadingSkuDetails.set(false)
        }
    }

    /**
     * launchBillingFlow only reports whether the flow could start; the final result arrives later
     * in onPurchasesUpdated.
     */
    fun startPurchase(activity: Activity, productInfo: ProductInfo): StartPurchaseResult {
        val responseCode = billingClient
            .launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setSkuDetails(productInfo.targetProductDetails.skuDetails)
                .build())
            .responseCode
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Stores the sku used for matching and the subscription flag and title used to
                // build the ExistingPurchase once the result arrives.
                nowPurchasing = CurrentPurchaseFlow(productInfo.targetProductDetails.skuDetails.sku,
                    productInfo.isSubscription,
                    productInfo.targetProductDetails.title)
                return StartPurchaseResult.Success /* nothing to do after the purchase is done, it will be processed in onPurchasesUpdated */
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // Reloads owned purchases so that the item already owned appears in
                // existingPurchases.
                loadExistingPurchases()
                return StartPurchaseResult.AlreadyOwned
            }
            else -> {
                return StartPurchaseResult.Failed
            }
        }
    }

}
