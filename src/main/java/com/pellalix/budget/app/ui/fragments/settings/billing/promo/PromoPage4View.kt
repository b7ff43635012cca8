/*
 * Supplies the layout for subscription promo page 4 and binds no data or listeners to the inflated
 * view.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.promo

import android.view.View

import com.pellalix.budget.R

import net.dalronix.core.android.viewmodel.AndroidView

class PromoPage4View : AndroidView<PromoPage4ViewModel>() {

    override var layoutResId: Int? = R.layout.subscription_promo_page_4

    override fun onBindView(view: View, viewModel: PromoPage4ViewModel) {
    }

}
