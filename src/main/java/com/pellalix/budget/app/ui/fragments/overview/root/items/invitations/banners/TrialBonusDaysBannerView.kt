/*
 * Binds the bonus-days trial banner layout to its view model. Each value from the view model's
 * trialDaysBonus fills two text views, one with the remaining trial days and one with the
 * available bonus days. The buy and later buttons forward their clicks to the view model's
 * handlers.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners

import android.view.View
import android.widget.TextView

import com.pellalix.budget.R

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.component.entity.subscribe

class TrialBonusDaysBannerView :
    AndroidView<TrialBonusDaysBannerViewModel>() {

    override var layoutResId: Int? = R.layout.trial_promo_days_banner

    override fun onBindView(view: View, viewModel: TrialBonusDaysBannerViewModel) {
        // Both text views are looked up inside the callback, so the lookup repeats on every
        // update. Each count is turned into a string before it is formatted.
        viewModel.trialDaysBonus.subscribe {
            val txtDaysRemaining = view.findViewById<TextView>(R.id.txtDaysRemaining)
            txtDaysRemaining.text = view.resources.getString(
                R.string.SubscriptionBanner_DaysRemaining,
                it.trialDaysRemaining().toString()
            )

            val txtDaysBonus = view.findViewById<TextView>(R.id.txtDaysBonus)
            txtDaysBonus.text = view.resources.getString(
                R.string.SubscriptionBanner_DaysBonus,
                it.bonusDaysAvailable().toString()
            )
        }
        val btnBuy = view.findViewById<TextView>(R.id.btnBuy)
        +btnBuy.sendClicksTo(viewModel::onClickBuy)
        val btnLater = view.findViewById<TextView>(R.id.btnLater)
        +btnLater.sendClicksTo(viewModel::onClickLater)
    }
}
