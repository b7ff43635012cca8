/*
 * Binds an invitation card to SimpleInvitationViewModel: the message text, plus two buttons whose
 * labels, visibility and clicks all come from the view model. The visibility of each button is
 * bound separately, so one can be hidden while the other stays.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations

import android.view.View
import android.widget.TextView

import com.pellalix.budget.R

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom

class InvitationView : AndroidView<SimpleInvitationViewModel>() {

    override var layoutResId: Int? = R.layout.screen_overview_item_invitation

    override fun onBindView(view: View, viewModel: SimpleInvitationViewModel) {
        view.findViewById<TextView>(R.id.invitationText).let {
            +it.setTextFrom(viewModel.message)
        }

        // Clicks go to onAcceptButtonClick through a method reference, so their handling stays in
        // the view model.
        view.findViewById<TextView>(R.id.btnAccept).let {
            +it.setTextFrom(viewModel.acceptBtnText)
            +it.setVisibleGoneFrom(viewModel.isAcceptButtonVisible)
            +it.sendClicksTo(viewModel::onAcceptButtonClick)
        }

        view.findViewById<TextView>(R.id.btnReject).let {
            +it.setTextFrom(viewModel.rejectBtnText)
            +it.setVisibleGoneFrom(viewModel.isRejectButtonVisible)
            +it.sendClicksTo(viewModel::onRejectButtonClick)
        }
    }
}
