/*
 * Binds the how-to-cancel subscription layout and forwards taps on its close button to the view
 * model.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.howtocancel

import android.view.View
import android.widget.ImageView

import com.pellalix.budget.R

import net.dalronix.core.android.viewmodel.AndroidView

class HowToCancelDialogView : AndroidView<HowToCancelDialogViewModel>() {

    override var layoutResId: Int? = R.layout.how_to_cancel_subscription

    override fun onBindView(view: View, viewModel: HowToCancelDialogViewModel) {
        // The listener captures this viewModel, so each bind wires the button to the model passed
        // in.
        view.findViewById<ImageView>(R.id.btnClose)
            .setOnClickListener { viewModel.closeSelf() }
    }

}
