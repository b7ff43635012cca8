/*
 * Binds the trial info banner layout to its view model, with the same bindings as the bonus-days
 * banner but a different layout. Each trialDaysBonus value rewrites the remaining-days and
 * bonus-days texts. Buy and later clicks go to the view model.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners

import android.view.View
import android.widget.TextView

import com.pellalix.budget.R

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.component.entity.subscribe

class TrialInfoBannerView :
    AndroidView<TrialInfoBannerViewModel>() {

    override var layoutResId: Int? = R.layout.trial_info_banner

    override fun onBindView(view: View, viewModel: TrialInfoBannerViewModel) {
        // The views are found again on each update. Counts reach the string resources as text, not
        // as numbers.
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
