/*
 * Shows the invitation that tells the user a trial or paid subscription has ended. The message
 * text is chosen from the isTrial flag of the Invitation it is built with. Both buttons log their
 * reaction under "subscription_expired" and then go through setDismissed, which marks the expiry
 * notification settings dismissed on the save-data worker. Accept also asks the global events
 * component to open subscription management, and each handler calls the base-class handler last.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types

import android.content.Context
import com.pellalix.budget.R
import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.analytics.Reaction
import com.pellalix.budget.app.system.component.analytics.provideAnalytics
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.workers.SAVE_DATA_WORKER
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.SimpleInvitationViewModel
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.mvvm.globalEventsComponentDescriptor
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class SubscriptionExpiredViewModel(
    context: ViewModelContext,
    val invitation: Invitation.SubscriptionExpired
) : SimpleInvitationViewModel(context) {

    private val analytics = provideAnalytics()
    private val androidContext: Context = inject(androidContextDescriptor)
    private val businessService: BusinessService = inject(uiBusinessServiceDescriptor)
    private val globalEvents = inject(globalEventsComponentDescriptor)

    init {
        doOnCreate {
            analytics.logInvitationShown("subscription_expired")
        }

        // Example: an invitation with isTrial = true shows SubscriptionExpired_TextTrial; false
        // gives the subscription wording.
        val textResId = if (invitation.isTrial) {
            R.string.SubscriptionExpired_TextTrial
        } else {
            R.string.SubscriptionExpired_TextSubscription
        }

        message.set(androidContext.getString(textResId))
        acceptBtnText.set(androidContext.getString(R.string.SubscriptionExpired_BtnPurchase))
        rejectBtnText.set(androidContext.getString(R.string.InAppSurvey_Suggestion_Btn_Later))
    }

    /**
     * Shared by both handlers, so Later and Purchase leave the notification in the same dismissed
     * state; only the logged reaction differs.
     */
    private fun setDismissed() {
        scheduler.execute(SAVE_DATA_WORKER) {
            val settings = businessService.getSubscriptionExpiredNotificationSettings()
            settings.setDismissed()
        }
    }

    override fun onRejectButtonClick() {
        analytics.logInvitationReaction("subscription_expired", Reaction.Rejected)
        setDismissed()
        super.onRejectButtonClick()
    }

    override fun onAcceptButtonClick() {
        analytics.logInvitationReaction("subscription_expired", Reaction.Accepted)
        setDismissed()
        // The dismissal is already queued at this point, so the card counts as dismissed whether
        // or not a purchase follows.
        globalEvents.requestOpenSubscriptionManagement()
        super.onAcceptButtonClick()
    }

}
