/*
 * Inflates the cannot_purchase layout and forwards clicks on its close button to
 * CannotPurchaseViewModel.onCloseClick, which closes the screen.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.cannotpurchase

import android.view.View
import android.widget.ImageView

import com.pellalix.budget.R

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo

class CannotPurchaseView : AndroidView<CannotPurchaseViewModel>() {

    /**
     * This layout must contain the btnClose ImageView, because onBindView looks it up by id.
     */
    override var layoutResId: Int? = R.layout.cannot_purchase

    override fun onBindView(view: View, viewModel: CannotPurchaseViewModel) {
        +view.findViewById<ImageView>(R.id.btnClose).sendClicksTo(viewModel::onCloseClick)
    }

}
