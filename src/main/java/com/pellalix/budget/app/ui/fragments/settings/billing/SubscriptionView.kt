/*
 * Binds the subscription screen layout to a SubscriptionViewModel. onBindView runs each section
 * binder in turn: status, promo pager, product list, promo price hint and overlay. It then
 * subscribes to one-shot view-model events that show toasts or a progress dialog. The fade overlay
 * and the overlay container both follow the same overlayNavigator, so the fade is visible exactly
 * while that navigator holds a visible model. A single AppDateTimeFormat, taken from the injected
 * bean context, is shared by the status text and the promo price hint so both format dates the
 * same way.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.pellalix.budget.R
import com.pellalix.budget.app.system.component.modules.beanContextDescriptor
import com.pellalix.budget.app.ui.mvvm.bindings.FadeVisibilityBinding
import com.pellalix.budget.app.ui.mvvm.bindings.progressDialogBinding
import com.pellalix.budget.app.ui.widget.PageIndicator
import com.pellalix.budget.app.ui.fragments.settings.billing.data.ActivateResult
import com.pellalix.budget.app.utils.format.AppDateTimeFormat
import com.pellalix.budget.mvvm.appViewFactory

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.android.viewmodel.bindings.setVisibleInvisibleFrom
import net.dalronix.core.android.viewmodel.bindings.navigation.listNavigatorBinding
import net.dalronix.core.android.viewmodel.bindings.navigation.pagerNavigatorBinding
import net.dalronix.core.android.viewmodel.bindings.navigation.stackNavigatorBinding
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.entities.subscribe
import net.dalronix.core.component.entity.functions.Function
import net.dalronix.core.component.entity.functions.isNotNull
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.navigation.visibleModel

class SubscriptionView : AndroidView<SubscriptionViewModel>() {

    override var layoutResId: Int? = R.layout.subscription_screen

    override fun onBindView(view: View, viewModel: SubscriptionViewModel) {
        // isNotNull turns the navigator's visible model into a Boolean function, so it is true
        // whenever an overlay screen is shown and false when the stack has nothing visible.
        val isShowFadeOverlay = viewModel.overlayNavigator.visibleModel().isNotNull()
        // The date format is resolved once per bind and handed to both date-showing binders below,
        // rather than each binder injecting it separately.
        val uiContext = viewModel.provider.inject(beanContextDescriptor).uiContext
        val dateTimeFormat = uiContext.dateTimeFormat

        // Subscription status info
        bindStatusProgressVisibility(viewModel, view)
        bindSubscriptionStatusText(viewModel, view, dateTimeFormat)

        // Promo start
        bindPromoStartPages(viewModel, view)

        // Main subscriptions lists
        bindMainProductsListHeader(view, viewModel)
        bindMainProductsList(viewModel, view)

        // Promo prices
        bindPromoPriceHintText(view, viewModel, dateTimeFormat)
        bindPromoPriceHintVisibility(view, viewModel)

        // Overlay navigation
        bindOverlayFade(view, isShowFadeOverlay)
        bindOverlay(viewModel, view)

        // Handle events

        viewModel.failedToStartPurchaseToastEvent.subscribe {
            Toast.makeText(view.context, R.string.Subscription_FailedToStartPurchase, Toast.LENGTH_SHORT).show()
        }

        +view.progressDialogBinding(viewModel.isActivatingPurchase, R.string.Subscription_PurchaseIsActivating, false)

        viewModel.genericErrorEvent.subscribe {
            Toast.makeText(view.context, R.string.RemoteException_DefaultErrorMessage, Toast.LENGTH_SHORT).show()
        }

        viewModel.activatePurchaseResultEvent.subscribe {
            // The when is used as an expression, so it has to cover every ActivateResult case. The
            // success cases are matched by type with is, while the failure cases and Error are
            // matched as single values.
            val message = when (it) {
                is ActivateResult.SuccessSubscription -> view.context.getString(R.string.Fragment_ManageSubscriptions_Activate_Result_SuccessForSubs)
                is ActivateResult.SuccessPurchase -> view.context.getString(R.string.Fragment_ManageSubscriptions_Activate_Result_Success)
                ActivateResult.FailedPurchaseAlreadyActivated -> view.context.getString(R.string.Fragment_ManageSubscriptions_Activate_Result_WasActivatedBefore)
                ActivateResult.FailedPurchaseOwnedByAnotherUser -> view.context.getString(R.string.Fragment_ManageSubscriptions_Activate_Result_WasActivatedByAnotherUser)
                // Error reuses the same generic remote-error text that genericErrorEvent shows.
                ActivateResult.Error -> view.context.getString(R.string.RemoteException_DefaultErrorMessage)
            }
            Toast.makeText(view.context, message, Toast.LENGTH_SHORT).show()
        }

        +view.findViewById<LinearLayout>(R.id.failedToLoadDataSection).setVisibleGoneFrom(viewModel.isFailedToLoadData)
        +view.findViewById<TextView>(R.id.btnReload).sendClicksTo(viewModel::onReloadPressed)

        // Visibility and text are set directly on each emission, not through a binding. None hides
        // the section; DaysDuplicate shows it and formats daysBonus() into the double-days string.
        viewModel.trialBonusText.subscribe { trialBonusText ->
            when (trialBonusText) {
                TrialBonusText.None -> {
                    view.findViewById<LinearLayout>(R.id.trialBonusSection).setVisibility(View.GONE)
                }
                is TrialBonusText.DaysDuplicate -> {
                    view.findViewById<LinearLayout>(R.id.trialBonusSection).setVisibility(View.VISIBLE)
                    view.findViewById<TextView>(R.id.trialBonusText)
                        .setText(view.resources.getString(R.string.Subscription_TrialBonusDaysDouble, trialBonusText.daysBonus()))
                }
            }
        }

        +view.findViewById<TextView>(R.id.btnHowToCancel).sendClicksTo(viewModel::onClickHowToCancel)
    }

    /**
     * Views for the overlay navigator's stack are created by appViewFactory inside
     * overlayContainer, on top of the fade set up by bindOverlayFade.
     */
    private fun bindOverlay(viewModel: SubscriptionViewModel, view: View) {
        +view.findViewById<RelativeLayout>(R.id.overlayContainer).stackNavigatorBinding(viewModel.overlayNavigator, viewFactory = appViewFactory)
    }

    private fun bindOverlayFade(view: View, isShowFadeOverlay: Function<Boolean>) {
        +FadeVisibilityBinding(view.findViewById<View>(R.id.overlayFade), isShowFadeOverlay)
    }

    /**
     * This is the same TextView whose text bindPromoPriceHintText sets, so its visibility depends
     * only on isPromoPriceHintVisible and not on whether a date exists.
     */
    private fun bindPromoPriceHintVisibility(view: View, viewModel: SubscriptionViewModel) {
        +view.findViewById<TextView>(R.id.promoPriceUntil).setVisibleGoneFrom(viewModel.isPromoPriceHintVisible)
    }

    private fun bindPromoPriceHintText(view: View, viewModel: SubscriptionViewModel, dateTimeFormat: AppDateTimeFormat) {
        +view.findViewById<TextView>(R.id.promoPriceUntil)
            .setTextFrom(viewModel.promoPriceUntil.map {
                // A null date gives an empty string rather than a partly formatted message;
                // whether the view is hidden is decided separately.
                if (it != null) {
                    view.resources.getString(R.string.Subscription_SpecialPriceUntil, dateTimeFormat.formatLongDate(it))
                } else {
                    ""
                }
            })
    }

    private fun bindMainProductsListHeader(
        view: View,
        viewModel: SubscriptionViewModel
    ) {
        +view.findViewById<TextView>(R.id.choosePlanHeader).setVisibleGoneFrom(viewModel.isProductListHeaderVisible)
    }

    private fun bindMainProductsList(viewModel: SubscriptionViewModel, view: View) {
        +view.findViewById<RecyclerView>(R.id.productList).listNavigatorBinding(
            viewModel.productsListNavigator,
            viewFactory = appViewFactory
        )
        // The RecyclerView has no layout manager from this code until this line, and without one
        // it lays out no items; it is set here after the list binding is attached.
        view.findViewById<RecyclerView>(R.id.productList).layoutManager = LinearLayoutManager(view.context)

    }

    private fun bindPromoStartPages(viewModel: SubscriptionViewModel, view: View) {
        +view.findViewById<ViewPager>(R.id.promoViewPager).pagerNavigatorBinding(
            viewModel.promoPages,
            viewFactory = appViewFactory
        )
        // Returning false leaves the touch unconsumed, so the pager still handles swipes while the
        // view model is told the user touched it.
        view.findViewById<ViewPager>(R.id.promoViewPager).setOnTouchListener { v, event ->
            viewModel.userTouchedPromoPages()
            false
        }
        viewModel.switchPromoPageSignal.subscribe {
            val currentItem = view.findViewById<ViewPager>(R.id.promoViewPager).currentItem
            // With no adapter, the count falls back to 1, which makes the next page 0. With 3
            // pages at item 2, (2 + 1) % 3 gives 0, so paging wraps back to the first page.
            val pagesCount = view.findViewById<ViewPager>(R.id.promoViewPager).adapter?.count ?: 1
            val nextPage = (currentItem + 1) % pagesCount
            view.findViewById<ViewPager>(R.id.promoViewPager).setCurrentItem(nextPage, true)
        }
        // The indicator is attached after pagerNavigatorBinding so that it follows the same
        // ViewPager the promo pages were bound to.
        view.findViewById<PageIndicator>(R.id.promoPagerIndicator)
            .attachToViewPager(view.findViewById<ViewPager>(R.id.promoViewPager))
    }

    private fun bindSubscriptionStatusText(viewModel: SubscriptionViewModel, view: View, dateTimeFormat: AppDateTimeFormat) {
        viewModel.subscriptionStatus.subscribe {
            // formatText builds a title and description for the current status using the shared
            // date format, and each emission overwrites both TextViews.
            val resources = formatText(view.context, it, dateTimeFormat)
            view.findViewById<TextView>(R.id.statusTitle).setText(resources.title)
            view.findViewById<TextView>(R.id.statusMessage).setText(resources.description)
        }
    }

    /**
     * setVisibleInvisibleFrom hides the spinner as invisible rather than gone, so the status area
     * keeps its space whether or not loading is shown.
     */
    private fun bindStatusProgressVisibility(viewModel: SubscriptionViewModel, view: View) {
        +view.findViewById<ProgressBar>(R.id.statusProgress).setVisibleInvisibleFrom(viewModel.isLoading)
    }

}
