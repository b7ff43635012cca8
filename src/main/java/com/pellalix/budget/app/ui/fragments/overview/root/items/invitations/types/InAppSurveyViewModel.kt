/*
 * Runs the in-app survey invitation card from an Invitation.InAppSurvey passed in by the caller.
 * Construction sets the texts, picking the reject label from the invitation's shownTooMuchTimes
 * flag. It registers a "shown" analytics event for create and a survey-shown action for first
 * visibility. Each button logs to both analytics sinks. Accept opens the survey and calls
 * deferNoCounter(), while reject calls defer(). Both write the survey user settings on
 * SAVE_DATA_WORKER before the base handler runs.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types

import android.content.Context

import com.pellalix.budget.R
import com.pellalix.budget.app.system.analytics.google.CommonActions
import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.analytics.Analytics
import com.pellalix.budget.app.system.component.analytics.provideAnalytics
import com.pellalix.budget.app.system.component.analytics.Reaction
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.workers.SAVE_DATA_WORKER
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.SimpleInvitationViewModel
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.mvvm.GlobalEventsComponent
import com.pellalix.budget.mvvm.globalEventsComponentDescriptor

import net.dalronix.core.mvvm.viewmodel.ViewModelContext

/**
 * The invitation is a public property; only its shownTooMuchTimes flag is read here.
 */
class InAppSurveyViewModel(
    context: ViewModelContext,
    val invitation: Invitation.InAppSurvey
) : SimpleInvitationViewModel(context) {

    private val analytics: Analytics = provideAnalytics()
    private val androidContext: Context = provider.inject(androidContextDescriptor)
    private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)
    private val globalEvents: GlobalEventsComponent = provider.inject(globalEventsComponentDescriptor)

    init {
        doOnCreate {
            analytics.logInvitationShown("in_app_survey")
        }
        message.set(androidContext.getString(R.string.InAppSurvey_Suggestion_Title))
        acceptBtnText.set(androidContext.getString(R.string.InAppSurvey_Suggestion_Btn_Fill))
        // When shownTooMuchTimes is true the reject button reads "No thanks"; otherwise it reads
        // "Later". Only the label changes, since onRejectButtonClick calls defer() either way.
        if (invitation.shownTooMuchTimes) {
            rejectBtnText.set(androidContext.getString(R.string.InAppSurvey_Suggestion_Btn_NoThanks))
        } else {
            rejectBtnText.set(androidContext.getString(R.string.InAppSurvey_Suggestion_Btn_Later))
        }
        // This action is reported from onceVisible rather than from doOnCreate, unlike the
        // analytics event above.
        onceVisible {
            CommonActions.surveyInvitationShown(androidContext)
        }
    }

    override fun onAcceptButtonClick() {
        analytics.logInvitationReaction("in_app_survey", Reaction.Accepted)
        CommonActions.surveyInvitationAccepted(androidContext)
        globalEvents.requestOpenInAppSurvey()
        // Accept uses deferNoCounter() where reject uses defer(). Both save on the worker, after
        // the survey-open request has been sent.
        scheduler.execute(SAVE_DATA_WORKER) {
            businessService.getInAppSurveyUserSettings().also {
                it.deferNoCounter()
                it.save()
            }
        }
        super.onAcceptButtonClick()
    }

    override fun onRejectButtonClick() {
        analytics.logInvitationReaction("in_app_survey", Reaction.Rejected)
        CommonActions.surveyInvitationRejected(androidContext)
        // Unlike the other invitation cards, the reject path here does no synchronous settings
        // read and shows no follow-up message. It only queues the deferral.
        scheduler.execute(SAVE_DATA_WORKER) {
            businessService.getInAppSurveyUserSettings().also {
                it.defer()
                it.save()
            }
        }
        super.onRejectButtonClick()
    }
}
