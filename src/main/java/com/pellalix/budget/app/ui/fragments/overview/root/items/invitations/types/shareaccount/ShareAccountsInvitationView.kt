/*
 * Connects the share-accounts invitation layout to its view model. It uses the layout named by
 * layoutResId, finds the friends button and the close button, and routes their clicks to
 * onOpenFriendsClick and onDismissClick. The view keeps no state of its own, so every reaction is
 * decided in the view model.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types.shareaccount

import android.view.View
import android.widget.TextView
import com.pellalix.budget.R
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo

class ShareAccountsInvitationView : AndroidView<ShareAccountsInvitationViewModel>() {

    override var layoutResId: Int? = R.layout.screen_overview_item_invitation_share_accounts

    override fun onBindView(view: View, viewModel: ShareAccountsInvitationViewModel) {

        val goToFriendsButton: TextView = view.findViewById(R.id.btnGoToFriends)
        +goToFriendsButton.sendClicksTo { viewModel.onOpenFriendsClick() }

        val closeButton: TextView = view.findViewById(R.id.btnClose)
        +closeButton.sendClicksTo { viewModel.onDismissClick() }

    }

}
