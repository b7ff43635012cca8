/*
 * Runs the subscription settings screen. It merges the subscription status, the product spec list
 * and store purchase details into purchasable product rows, and exposes loading and error flags,
 * events and an overlay stack for dialogs. It registers itself as the purchase and activation
 * listener, so purchase requests come back into onPurchaseRequest and activatePurchase. A purchase
 * request can start a store purchase, activate an existing purchase, or open a cannot-purchase
 * overlay. Activation runs in a coroutine, sends its result, may show a bonus-days overlay, and
 * then refreshes all three data sources. Each status emission refetches the trial bonus text, and
 * a DaysDuplicate value can open a bonus-days overlay once.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing

import android.os.SystemClock
import com.pellalix.budget.app.data.repository.subscription.TrialBannerRepository
import com.pellalix.budget.app.data.repository.subscription.TrialInfoRepository
import com.pellalix.budget.app.ui.fragments.settings.billing.bonusdays.BonusDaysAddedViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.bonusdays.BonusDaysAvailableViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.cannotpurchase.CannotPurchaseViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.data.ActivateResult
import com.pellalix.budget.app.ui.fragments.settings.billing.data.ActivationRepository
import com.pellalix.budget.app.ui.fragments.settings.billing.data.BillingConnectionService
import com.pellalix.budget.app.ui.fragments.settings.billing.data.ExistingPurchase
import com.pellalix.budget.app.ui.fragments.settings.billing.data.ProductDetails
import com.pellalix.budget.app.ui.fragments.settings.billing.data.ProductInfo
import com.pellalix.budget.app.ui.fragments.settings.billing.data.ProductListSpec
import com.pellalix.budget.app.ui.fragments.settings.billing.data.ProductSpec
import com.pellalix.budget.app.ui.fragments.settings.billing.data.ProductsSpecService
import com.pellalix.budget.app.ui.fragments.settings.billing.data.PurchaseListener
import com.pellalix.budget.app.ui.fragments.settings.billing.data.SkuListRequest
import com.pellalix.budget.app.ui.fragments.settings.billing.data.StartPurchaseResult
import com.pellalix.budget.app.ui.fragments.settings.billing.data.SubscriptionStatusService
import com.pellalix.budget.app.ui.fragments.settings.billing.data.buildProductInfo
import com.pellalix.budget.app.ui.fragments.settings.billing.existing.ExistingPurchasesDialogViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.howtocancel.HowToCancelDialogViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.promo.PromoPage1ViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.promo.PromoPage2ViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.promo.PromoPage3ViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.promo.PromoPage4ViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.row.ProductInfoRowViewModelBuilder
import com.pellalix.budget.app.ui.fragments.settings.billing.status.ISubscriptionStatus
import com.pellalix.budget.common.base.logWarning
import com.pellalix.budget.common.util.TimeUnits
import com.pellalix.budget.mvvm.activityDescriptor
import com.pellalix.budget.utils.coroutines.createCoroutineScope
import kotlinx.coroutines.launch
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.filter
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.behavior.mergeWith
import net.dalronix.core.component.entity.entities.Event
import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.functions.isNotEmpty
import net.dalronix.core.component.entity.functions.isNotNull
import net.dalronix.core.component.entity.functions.Function
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.mapOrNull
import net.dalronix.core.component.entity.functions.or
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.timer.Timer
import net.dalronix.core.component.timer.TimerTick
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.adapter.BasicTransition
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Acts as both PurchaseListener and ActivatePurchaseListener, so product rows and dialogs created
 * below can route purchase and activation requests back here.
 */
class SubscriptionViewModel(context: ViewModelContext) : ViewModel(context), PurchaseListener,
    ActivatePurchaseListener {

    init {
        // Puts this instance into provider under both interfaces, so lookups of either type there
        // resolve to this view model.
        provider.addInstance<PurchaseListener>(this)
        provider.addInstance<ActivatePurchaseListener>(this)
    }

    private val coroutineScope = createCoroutineScope()

    private val billingConnectionService: BillingConnectionService = inject()
    private val productsSpecService: ProductsSpecService = inject()
    private val activationRepository: ActivationRepository = inject()
    private val statusRepository: SubscriptionStatusService = inject()
    private val trialInfoRepository: TrialInfoRepository = inject()
    private val trialBannerRepository: TrialBannerRepository = inject()

    val subscriptionStatus: Entity<ISubscriptionStatus> = statusRepository.observeStatus(this)
    val isActivatingPurchase: Property<Boolean> = value(false)

    private val isSubscriptionStatusLoading = statusRepository.observeLoading(this)
    private val isSubscriptionStatusError = statusRepository.observeError(this)

    /**
     * True while any one of the status, billing connection or product spec sources reports
     * loading.
     */
    val isLoading: Function<Boolean> =
        isSubscriptionStatusLoading or
                billingConnectionService.isLoading(this) or
                productsSpecService.isLoading(this)

    /**
     * True when any of the three sources reports an error, with false passed as the initial value.
     */
    val isFailedToLoadData: Entity<Boolean> = entity(
        billingConnectionService.isError(this) or productsSpecService.isError(this) or isSubscriptionStatusError,
        false
    )

    val failedToStartPurchaseToastEvent: GenericEvent = genericEvent()
    val genericErrorEvent: GenericEvent = genericEvent()
    val activatePurchaseResultEvent: Event<ActivateResult> = typedEvent()

    private val trialBonusTextRequest = value<TrialBonusText>(TrialBonusText.None)
    /**
     * Forces None while loading has failed; for example, a failure plus a DaysDuplicate(3) request
     * yields None until the error clears.
     */
    val trialBonusText: Entity<TrialBonusText> = entity(
        merge(isFailedToLoadData, trialBonusTextRequest) { isFailed: Boolean, request: TrialBonusText ->
            if (isFailed) {
                TrialBonusText.None
            } else {
                request
            }
        },
        TrialBonusText.None
    )

    val overlayNavigator = stackNavigator()

    // PROMO PAGES TIMER
    private val switchPromoPageTimer: Timer = timer(TimeUnits.seconds(5))
    /**
     * Set by userTouchedPromoPages from elapsedRealtime, which is monotonic and unaffected by
     * wall-clock changes.
     */
    private var lastUserTouchTime: Long = Long.MAX_VALUE
    /**
     * Passes a 5-second tick on only after 12 seconds have gone by since the last touch; a touch
     * at 100000 ms blocks ticks until after 112000 ms.
     */
    val switchPromoPageSignal: Entity<TimerTick> = switchPromoPageTimer.observe().filter {
        SystemClock.elapsedRealtime() > lastUserTouchTime + TimeUnits.seconds(12)
    }

    // PROMO PRICE UNTIL
    private val productSpec: Entity<ProductListSpec> =
        productsSpecService.productsList(this)
    /**
     * Stays null when showSpecialPriceUntil is null, because mapOrNull skips the conversion;
     * otherwise the value is turned into a Joda DateTime and cut to its date.
     */
    val promoPriceUntil: Entity<LocalDate?> = productSpec
        .map { it.showSpecialPriceUntil }
        .mapOrNull { DateTime(it).toLocalDate() }
    /**
     * Shows the promo hint exactly when a promo end date is present.
     */
    val isPromoPriceHintVisible: Entity<Boolean> = entity(promoPriceUntil.isNotNull(), false)
    /**
     * Holds four fixed promo pages. Each page gets a context with this view model as parent and
     * its class name as key, falling back to the simple name and then "Unknown".
     */
    val promoPages = listNavigator().apply {
        set(
            listOf(
                PromoPage1ViewModel(
                    ViewModelContext(
                        this@SubscriptionViewModel,
                        PromoPage1ViewModel::class.qualifiedName ?: PromoPage1ViewModel::class.simpleName ?: "Unknown"
                    )
                ),
                PromoPage2ViewModel(
                    ViewModelContext(
                        this@SubscriptionViewModel,
                        PromoPage2ViewModel::class.qualifiedName ?: PromoPage2ViewModel::class.simpleName ?: "Unknown"
                    )
                ),
                PromoPage3ViewModel(
                    ViewModelContext(
                        this@SubscriptionViewModel,
                        PromoPage3ViewModel::class.qualifiedName ?: PromoPage3ViewModel::class.simpleName ?: "Unknown"
                    )
                ),
                PromoPage4ViewModel(
                    ViewModelContext(
                        this@SubscriptionViewModel,
                        PromoPage4ViewModel::class.qualifiedName ?: PromoPage4ViewModel::class.simpleName ?: "Unknown"
                    )
                ),
            )
        )
    }
    /**
     * Recomputes whenever status, spec list or store details change, producing one ProductInfo per
     * spec in spec order.
     */
    private val productInfoList: Function<List<ProductInfo>> =
        merge(
            subscriptionStatus,
            productSpec.map { it.list },
            billingConnectionService.purchaseDetailsList(this)
        ) { status: ISubscriptionStatus, specs: List<ProductSpec>, productsDetails: List<ProductDetails> ->
            specs.mapNotNull { spec ->
                val compareTo = specs.firstOrNull { it.id == spec.compareToProductId }
                // Branch order matters: a trial status allows every purchase even if it is also
                // active. Active subscription blocks everything, and active one-off blocks only
                // subscription specs; e.g. active non-subscription status plus a subscription spec
                // gives false.
                val canBuy = when {
                    status.isTrial -> true
                    status.isPaymentAwaiting && status.isSubscription -> false
                    status.isPaymentAwaiting && !status.isSubscription -> true
                    status.isActive && status.isSubscription -> false
                    status.isActive && !status.isSubscription && spec.isSubscription -> false
                    else -> true
                }
                // Because of mapNotNull, any spec for which buildProductInfo returns null is
                // dropped from the list.
                buildProductInfo(spec, compareTo, productsDetails, canBuy)
            }
        }

    /**
     * The header is shown only when at least one product row exists.
     */
    val isProductListHeaderVisible: Entity<Boolean> = entity(
        productInfoList.isNotEmpty(),
        false
    )

    /**
     * Builds one row view model per ProductInfo through ProductInfoRowViewModelBuilder and
     * rebuilds as productInfoList changes.
     */
    val productsListNavigator = listNavigator(
        productInfoList,
        ProductInfoRowViewModelBuilder()
    )

    /**
     * Keeps every purchase when the status is trial or inactive. For example, with an active
     * subscription status, nothing is kept.
     */
    private val existingConsumablePurchases: Property<List<ExistingPurchase>> = value(
        billingConnectionService
            .existingPurchases(this)
            .mergeWith(subscriptionStatus) { purchases: List<ExistingPurchase>, status: ISubscriptionStatus ->
                purchases.mapNotNull {
                    // with an active non-trial status only non-subscription purchases on a non-subscription status are kept
                    if (status.isTrial || !status.isActive || (!status.isSubscription && !it.isSubscription)) {
                        it
                    } else {
                        null
                    }
                }
            }
    )

    init {
        // Every new spec list becomes one SkuListRequest, whose two lists come from takeSkuList
        // called with false and with true, and is sent to the billing connection.
        productSpec.map { it.list }
            .map {
                SkuListRequest(
                    it.takeSkuList(false),
                    it.takeSkuList(true)
                )
            }
            .subscribe {
                billingConnectionService.requestPurchases(it)
            }

        // The promo timer starts only once the screen is focused, so no page-switch ticks arrive
        // before then.
        doOnFocused {
            switchPromoPageTimer.start()
        }

        // Every new value of the filtered purchase list may open the existing-purchases dialog.
        existingConsumablePurchases.subscribe {
            showExistingPurchases()
        }

        // Refetches bonus days on every status emission, since trial eligibility can change with
        // status.
        subscriptionStatus.subscribe {
            refreshTrialBonusText()
        }
        trialBonusTextRequest.subscribe {
            // Only a DaysDuplicate request leads to the bonus-days check; None does nothing.
            if (it is TrialBonusText.DaysDuplicate) {
                checkShouldShowBonusDays()
            }
        }
    }

    /**
     * Rounds the added days down to an even number through integer division, for example 7 / 2 * 2
     * = 6. The guard below tests the unrounded count.
     */
    private fun showBonusDaysAdded(bonusDaysAdded: Int) {
        val days = bonusDaysAdded / 2 * 2
        if (bonusDaysAdded > 0) {
            overlayNavigator.add(
                BonusDaysAddedViewModel(
                    ViewModelContext(
                        this,
                        BonusDaysAddedViewModel::class.qualifiedName ?: BonusDaysAddedViewModel::class.simpleName ?: "Unknown"
                    ),
                    days
                ),
                BasicTransition.Fade
            )
        }
    }

    /**
     * Opens the how-to-cancel dialog on top of the overlay stack with a fade.
     */
    fun onClickHowToCancel() {
        overlayNavigator.add(
            HowToCancelDialogViewModel(
                ViewModelContext(
                    this,
                    HowToCancelDialogViewModel::class.qualifiedName ?: HowToCancelDialogViewModel::class.simpleName
                    ?: "Unknown"
                )
            ),
            BasicTransition.Fade
        )
    }

    /**
     * Called through PurchaseListener; canBuy comes from the table in productInfoList.
     */
    override fun onPurchaseRequest(
        productInfo: ProductInfo,
        existingPurchase: ExistingPurchase?
    ) {
        if (productInfo.canBuy) {
            if (existingPurchase == null) {
                // Without an activity in the provider, the request silently does nothing.
                val activity = provider.optional(activityDescriptor)
                activity?.let {
                    when (billingConnectionService.startPurchase(it, productInfo)) {
                        StartPurchaseResult.AlreadyOwned -> {
                            // Shows existing purchases only when no overlay is open, so an
                            // AlreadyOwned result does not stack a dialog over another one.
                            if (overlayNavigator.size == 0) {
                                showExistingPurchases()
                            }
                        }

                        StartPurchaseResult.Failed -> {
                            failedToStartPurchaseToastEvent.sendEvent()
                        }

                        else -> {
                            // ignored, successful
                        }
                    }
                }
            } else {
                // An existing purchase is activated through the backend instead of starting a new
                // store purchase.
                activatePurchase(existingPurchase)
            }
        } else {
            // A blocked product opens the cannot-purchase overlay.
            overlayNavigator.add(
                CannotPurchaseViewModel(
                    ViewModelContext(
                        this,
                        CannotPurchaseViewModel::class.qualifiedName ?: CannotPurchaseViewModel::class.simpleName
                        ?: "Unknown"
                    )
                ),
                BasicTransition.Fade
            )
        }
    }

    /**
     * Records the touch so the promo auto-switch pauses for 12 seconds.
     */
    fun userTouchedPromoPages() {
        lastUserTouchTime = SystemClock.elapsedRealtime()
    }

    fun onReloadPressed() {
        refresh()
    }

    /**
     * Reloads billing connection, product specs and status; the derived entities above then
     * recompute from the new values.
     */
    private fun refresh() {
        billingConnectionService.refresh()
        productsSpecService.refresh()
        statusRepository.refresh()
    }

    /**
     * Runs asynchronously. A null result clears the text to None; an exception is only logged and
     * leaves the previous request value in place.
     */
    private fun refreshTrialBonusText() {
        coroutineScope.launch {
            try {
                val availableTrialDaysForBonus =
                    trialInfoRepository.getAvailableTrialDaysForBonus(false)
                if (availableTrialDaysForBonus != null) {
                    trialBonusTextRequest.set(TrialBonusText.DaysDuplicate(availableTrialDaysForBonus))
                } else {
                    trialBonusTextRequest.set(TrialBonusText.None)
                }
            } catch (ex: Exception) {
                logWarning(ex)
            }
        }
    }

    /**
     * Opens the bonus-days overlay only if the persisted flag says it was never shown and no such
     * overlay is already on the stack.
     */
    private fun checkShouldShowBonusDays() {
        coroutineScope.launch {
            try {
                val isBonusShown = trialBannerRepository.checkIsBonusDaysShown()
                if (!isBonusShown) {
                    val isAlreadyShown = overlayNavigator.get().stack.any {
                        it is BonusDaysAvailableViewModel
                    }
                    if (!isAlreadyShown) {
                        // The flag is saved before the overlay is added, so a later check sees it
                        // as shown even if this screen is closed.
                        trialBannerRepository.setBonusDaysShown()
                        overlayNavigator.add(
                            BonusDaysAvailableViewModel(
                                ViewModelContext(
                                    this@SubscriptionViewModel,
                                    BonusDaysAvailableViewModel::class.qualifiedName
                                        ?: BonusDaysAvailableViewModel::class.simpleName ?: "Unknown"
                                )
                            ),
                            BasicTransition.Fade
                        )
                    }
                }
            } catch (ex: Exception) {
                logWarning(ex)
            }
        }
    }

    private fun showExistingPurchases() {
        // Does nothing until the purchase list has a value, and also does nothing when that list
        // is empty.
        existingConsumablePurchases.doIfSet { existing ->
            if (existing.isNotEmpty()) {
                overlayNavigator.add(
                    ExistingPurchasesDialogViewModel(
                        ViewModelContext(
                            this,
                            ExistingPurchasesDialogViewModel::class.qualifiedName
                                ?: ExistingPurchasesDialogViewModel::class.simpleName ?: "Unknown"
                        ),
                        existing
                    ),
                    BasicTransition.Fade
                )
            }
        }
    }

    /**
     * Returns true when an overlay was popped, so the caller treats the back press as handled.
     * Returns false when the stack is empty, leaving back handling to the caller.
     */
    fun onBackPressed(): Boolean {
        if (overlayNavigator.size > 0) {
            overlayNavigator.popBackStack(BasicTransition.Fade)
            return true
        }
        return false
    }

    /**
     * Called directly from onPurchaseRequest and through ActivatePurchaseListener.
     */
    override fun activatePurchase(existingPurchase: ExistingPurchase) {
        coroutineScope.launch {
            // The activating flag covers the whole remote call and the refresh that follows it.
            isActivatingPurchase.set(true)
            try {
                val result = activationRepository.activatePurchase(existingPurchase)
                activatePurchaseResultEvent.sendEvent(result)
                if (result is ActivateResult.SuccessPurchase) {
                    // Both success kinds may carry bonus days; a null count shows no overlay.
                    result.bonusDaysAdded?.let { bonusDaysAdded -> showBonusDaysAdded(bonusDaysAdded) }
                } else if (result is ActivateResult.SuccessSubscription) {
                    result.bonusDaysAdded?.let { bonusDaysAdded -> showBonusDaysAdded(bonusDaysAdded) }
                }
            } catch (ex: Exception) {
                logWarning(ex)
                // A thrown exception is reported to observers as ActivateResult.Error rather than
                // being rethrown.
                activatePurchaseResultEvent.sendEvent(ActivateResult.Error)
            }
            // Refresh runs after success and after a caught failure alike, so status and product
            // rows reflect the activation outcome.
            refresh()
            isActivatingPurchase.set(false)
        }
    }
}
