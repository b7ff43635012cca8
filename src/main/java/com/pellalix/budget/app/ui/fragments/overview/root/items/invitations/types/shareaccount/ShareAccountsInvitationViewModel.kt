/*
 * Runs the share-accounts invitation. It logs a shown event when the view model is created. Either
 * button logs the user's reaction, records the dismissal and closes the invitation. Accepting also
 * asks the global events component to open the friends list first. All three analytics calls use
 * the same "share_accounts" tag.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types.shareaccount

import com.pellalix.budget.app.system.component.analytics.Analytics
import com.pellalix.budget.app.system.component.analytics.provideAnalytics
import com.pellalix.budget.app.system.component.analytics.Reaction
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.workers.SAVE_DATA_WORKER
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.BaseInvitationViewModel
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.mvvm.GlobalEventsComponent
import com.pellalix.budget.mvvm.globalEventsComponentDescriptor
import com.pellalix.budget.utils.extensions.doSafeSilently
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class ShareAccountsInvitationViewModel(context: ViewModelContext) : BaseInvitationViewModel(context) {

    private val analytics: Analytics = provideAnalytics()
    val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)
    private val globalEvents: GlobalEventsComponent = provider.inject(globalEventsComponentDescriptor)

    init {
        doOnCreate {
            analytics.logInvitationShown("share_accounts")
        }
    }

    fun onOpenFriendsClick() {
        analytics.logInvitationReaction("share_accounts", Reaction.Accepted)
        globalEvents.requestOpenFriendsList()
        setDismissed()
        closeSelfInvitation()
    }

    fun onDismissClick() {
        analytics.logInvitationReaction("share_accounts", Reaction.Rejected)
        setDismissed()
        closeSelfInvitation()
    }

    private fun setDismissed() {
        // Both handlers call this before closeSelfInvitation. The settings write is not run in the
        // click handler; it is queued on the save-data worker and wrapped in doSafeSilently.
        scheduler.execute(SAVE_DATA_WORKER) {
            doSafeSilently {
                businessService.getShareAccountsInvitationSettings().setDismissed()
            }
        }
    }

}
