/*
 * Backs the rate-the-app invitation card. The init block fills the inherited message and button
 * labels from string resources and registers the shown-tracking. Each button handler reports the
 * reaction to analytics and to CommonActions, then updates the rate proposal settings on the
 * save-data worker before passing the click to the base class. Accept also asks the global events
 * component to open rating in Google Play and marks the proposal clicked; reject marks it proposed
 * instead, so the two choices leave different stored states.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types

import android.content.Context
import com.pellalix.budget.R
import com.pellalix.budget.app.system.analytics.google.CommonActions
import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.analytics.Reaction
import com.pellalix.budget.app.system.component.analytics.provideAnalytics
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.workers.SAVE_DATA_WORKER
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.SimpleInvitationViewModel
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.mvvm.globalEventsComponentDescriptor
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class RateAppViewModel(context: ViewModelContext) : SimpleInvitationViewModel(context) {

    private val analytics = provideAnalytics()

    private val androidContext: Context = inject(androidContextDescriptor)
    private val businessService: BusinessService = inject(uiBusinessServiceDescriptor)
    private val globalEvents = inject(globalEventsComponentDescriptor)

    init {
        // The analytics shown event fires at creation, while the CommonActions shown call below
        // waits until the card becomes visible, so the two can be reported at different moments.
        doOnCreate {
            analytics.logInvitationShown("rate_app")
        }
        message.set(androidContext.getString(R.string.Dialog_SurveyCompletedRateApp_Message))
        acceptBtnText.set(androidContext.getString(R.string.Dialog_SurveyCompletedRateApp_BtnRate))
        rejectBtnText.set(androidContext.getString(R.string.InAppSurvey_Suggestion_Btn_Later))
        onceVisible {
            CommonActions.rateInvitationShown(androidContext)
        }
    }


    override fun onAcceptButtonClick() {
        analytics.logInvitationReaction("rate_app", Reaction.Accepted)
        CommonActions.rateInvitationAccepted(androidContext)
        globalEvents.requestRateInGooglePlay()
        // The settings are read, changed and saved inside the worker block, off the click handler;
        // the Google Play request above is issued without waiting for that save.
        scheduler.execute(SAVE_DATA_WORKER) {
            val settings = businessService.getRateGooglePlayProposalSettings()
            settings.setClicked()
            settings.save()
        }
        super.onAcceptButtonClick()
    }

    override fun onRejectButtonClick() {
        analytics.logInvitationReaction("rate_app", Reaction.Rejected)
        CommonActions.rateInvitationRejected(androidContext)
        scheduler.execute(SAVE_DATA_WORKER) {
            val settings = businessService.getRateGooglePlayProposalSettings()
            settings.proposed()
            settings.save()
        }
        super.onRejectButtonClick()
    }

}
