/*
 * Android view for the bonus-days-added popup: it inflates its layout, sends close-button clicks
 * to the view model and fills the message from the view model's bonus day count.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.bonusdays

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pellalix.budget.R
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.component.entity.subscribe

class BonusDaysAddedView : AndroidView<BonusDaysAddedViewModel>() {

    override var layoutResId: Int? = R.layout.bonus_days_added

    override fun onBindView(view: View, viewModel: BonusDaysAddedViewModel) {
        val btnClose = view.findViewById<ImageView>(R.id.btnClose)
        +btnClose.sendClicksTo(viewModel::onCloseClick)
        // The message is rebuilt on each emission, with the count passed as a string into the
        // resource template, so a count of 7 arrives as "7".
        viewModel.bonusDays.subscribe {
            view.findViewById<TextView>(R.id.message).apply {
                text = view.resources.getString(
                    R.string.Subscription_BonusDaysAddedMessage,
                    it.toString()
                )
            }
        }
    }

}
