/*
 * Android view for the bonus-days-available popup: it inflates a fixed layout and binds only the
 * close button, whose clicks go to the view model's close handler.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.bonusdays

import android.view.View
import android.widget.ImageView
import com.pellalix.budget.R
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo

class BonusDaysAvailableView : AndroidView<BonusDaysAvailableViewModel>() {

    override var layoutResId: Int? = R.layout.bonus_days_available

    override fun onBindView(view: View, viewModel: BonusDaysAvailableViewModel) {
        val btnClose = view.findViewById<ImageView>(R.id.btnClose)
        +btnClose.sendClicksTo(viewModel::onCloseClick)
    }

}
