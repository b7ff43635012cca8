/*
 * Binds one billing product row, inflated from product_info_row, to a ProductInfoRowViewModel. The
 * image, localized title, struck-out and current prices, purchase-type labels and savings text are
 * each tied to a view model property, most through a map step that turns the raw value into
 * display text. Subscriptions handle the highlight state and purchase status, setting colors, the
 * row background and the bought overlay directly. Taps on the row content are sent back to the
 * view model's onRowClicked.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.row

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pellalix.budget.R
import com.pellalix.budget.app.system.component.modules.beanContextDescriptor
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setImageResourceFrom
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.subscribe

class ProductInfoRowView : AndroidView<ProductInfoRowViewModel>() {

    override var layoutResId: Int? = R.layout.product_info_row

    override fun onBindView(view: View, viewModel: ProductInfoRowViewModel) {
        val uiContext = viewModel.provider.inject(beanContextDescriptor).uiContext
        val dateTimeFormat = uiContext.dateTimeFormat

        view.findViewById<TextView>(R.id.strikedPrice).apply {
            // OR-ing the flag adds the strike-through line and keeps any paint flags already set.
            // It is done once here because the bindings below only change the text and visibility.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // The language id comes from an integer resource and is passed to getValue to pick the
        // title and period text in that language.
        val languageId = view.resources.getInteger(R.integer.System_LanguageId)
        +view.findViewById<ImageView>(R.id.image).setImageResourceFrom(viewModel.image.map { it.imageRes })
        +view.findViewById<TextView>(R.id.title).setTextFrom(viewModel.title.map { it.getValue(languageId) })
        +view.findViewById<TextView>(R.id.strikedPrice).setVisibleGoneFrom(viewModel.isStrikedPriceVisible)
        +view.findViewById<TextView>(R.id.strikedPrice).setTextFrom(viewModel.strikedPrice)
        +view.findViewById<TextView>(R.id.price).setTextFrom(viewModel.price.map {
            // With no period, the price text is shown as is. With a period, the localized period
            // follows a slash, so the text "4.99" with a "month" period shows "4.99/month".
            if (it.period == null) it.text else "${it.text}/${it.period.getValue(languageId)}"
        })
        +view.findViewById<TextView>(R.id.oneTimePurchaseText).setVisibleGoneFrom(viewModel.isOneTimePurchase)
        +view.findViewById<TextView>(R.id.automaticSubscriptionText).setVisibleGoneFrom(viewModel.isRecurringSubscription)
        +view.findViewById<TextView>(R.id.economyText).setVisibleGoneFrom(viewModel.isEconomyPercentageVisible)
        +view.findViewById<TextView>(R.id.economyText).setTextFrom(viewModel.economyPercentage.map {
            // A percentage such as 20 is formatted into Subscription_SavePercents as "20%", while
            // null gives an empty string. Visibility is set separately by
            // isEconomyPercentageVisible.
            if (it != null) view.resources.getString(R.string.Subscription_SavePercents, "$it%") else ""
        })

        // Highlighted rows get white title text, semi-transparent white prices and the highlighted
        // background. Other rows use the primary and secondary text colors with the plain
        // background.
        viewModel.isHighlighted.subscribe { isHighlighted ->
            view.findViewById<TextView>(R.id.title).setTextColor(
                ContextCompat.getColor(
                    view.context,
                    if (isHighlighted) R.color.Text_White else R.color.Text_Primary
                )
            )
            view.findViewById<TextView>(R.id.strikedPrice).setTextColor(
                ContextCompat.getColor(
                    view.context,
                    if (isHighlighted) R.color.Text_White_SemiTransparent else R.color.Text_Secondary
                )
            )
            view.findViewById<TextView>(R.id.price).setTextColor(
                ContextCompat.getColor(
                    view.context,
                    if (isHighlighted) R.color.Text_White_SemiTransparent else R.color.Text_Secondary
                )
            )
            view.findViewById<LinearLayout>(R.id.rowContent).setBackgroundResource(
                if (isHighlighted) R.drawable.subscription_item_bg_highlighted else R.drawable.subscription_item_bg
            )
        }

        +view.findViewById<LinearLayout>(R.id.rowContent).sendClicksTo(viewModel::onRowClicked)

        +view.findViewById<View>(R.id.cannotBuyOverlay).setVisibleGoneFrom(viewModel.cannotBuy)
        // A null status hides the overlay. CannotActivate and Purchased both show the same bought
        // text, and only NeedActivation asks the user to tap to activate.
        viewModel.purchaseStatus.subscribe {
            when (it) {
                null -> {
                    view.findViewById<RelativeLayout>(R.id.isBoughtOverlay).visibility = View.GONE
                }
                BoughtStatus.CannotActivate,
                BoughtStatus.Purchased -> {
                    view.findViewById<RelativeLayout>(R.id.isBoughtOverlay).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.isBoughtOverlayText).setText(R.string.Subscription_Bought)
                }
                BoughtStatus.NeedActivation -> {
                    view.findViewById<RelativeLayout>(R.id.isBoughtOverlay).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.isBoughtOverlayText).setText(R.string.Subscription_TapToActivate)
                }
            }
        }
    }

}
