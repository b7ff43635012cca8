/*
 * Android view for the add-transaction overlay: it inflates the overlay layout and routes taps to
 * the view model's dismiss handler.
 */
package com.pellalix.budget.mvvm.overlay

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.pellalix.budget.R
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo

class AddTransactionOverlayView : AndroidView<AddTransactionOverlayViewModel>() {

    override var layoutResId: Int? = R.layout.add_transaction_overlay

    /**
     * A tap on either the close button or the overlay root layout dismisses the overlay, and both
     * run the same handler.
     */
    override fun onBindView(view: View, viewModel: AddTransactionOverlayViewModel) {
        + sendClicksTo(view.findViewById<ImageView>(R.id.btnClose), viewModel::onDismissClick)
        + sendClicksTo(view.findViewById<RelativeLayout>(R.id.overlayRoot), viewModel::onDismissClick)
    }

}
