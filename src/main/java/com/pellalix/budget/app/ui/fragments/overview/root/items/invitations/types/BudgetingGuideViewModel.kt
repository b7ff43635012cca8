/*
 * Runs the budgeting guide invitation card. At construction it fills the card's message and button
 * labels from string resources and registers a "shown" analytics event. Accepting logs the
 * reaction, asks the global events component to show the guide, and then marks the guide
 * invitation settings clicked on the save worker. Rejecting logs the reaction, marks the same
 * settings proposed on the calling thread, and may ask the router for a follow-up overview
 * message. Both handlers end by calling the base class handler.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types

import android.content.Context

import com.pellalix.budget.R
import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.analytics.Analytics
import com.pellalix.budget.app.system.component.analytics.provideAnalytics
import com.pellalix.budget.app.system.component.analytics.Reaction
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.workers.SAVE_DATA_WORKER
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.InvitationRouter
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.invitationRouterDescriptor
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.SimpleInvitationViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.message.OverviewMessage
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.common.base.Log
import com.pellalix.budget.mvvm.GlobalEventsComponent
import com.pellalix.budget.mvvm.globalEventsComponentDescriptor

import net.dalronix.core.mvvm.viewmodel.ViewModelContext

/**
 * Labels are set straight in init, so they are ready before any create callback runs; only the
 * analytics event waits for doOnCreate.
 */
class BudgetingGuideViewModel(context: ViewModelContext) : SimpleInvitationViewModel(context) {

    private val analytics: Analytics = provideAnalytics()
    private val androidContext: Context = provider.inject(androidContextDescriptor)
    private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)
    private val globalEvents: GlobalEventsComponent = provider.inject(globalEventsComponentDescriptor)
    private val router: InvitationRouter = provider.inject(invitationRouterDescriptor)

    init {
        doOnCreate {
            analytics.logInvitationShown("budgeting_guide")
        }
        message.set(androidContext.getString(R.string.BudgetingGuide_Invitation_Title))
        acceptBtnText.set(androidContext.getString(R.string.BudgetingGuide_Invitation_Btn_Open))
        rejectBtnText.set(androidContext.getString(R.string.BudgetingGuide_Invitation_Btn_Later))
    }

    override fun onAcceptButtonClick() {
        analytics.logInvitationReaction("budgeting_guide", Reaction.Accepted)
        globalEvents.requestShowBudgetingGuide()
        // The settings update is queued on SAVE_DATA_WORKER, so the click returns without waiting
        // for the save. The guide request above is sent before the write is queued.
        scheduler.execute(SAVE_DATA_WORKER) {
            businessService.getGuideInvitationSettings().also {
                it.setClicked()
                it.save()
            }
        }
        // The base handler runs last, after the guide request and the queued save.
        super.onAcceptButtonClick()
    }

    override fun onRejectButtonClick() {
        analytics.logInvitationReaction("budgeting_guide", Reaction.Rejected)
        // This path reads and saves settings on the calling thread. Any exception is only logged
        // as a warning, so super.onRejectButtonClick() below still runs.
        try {
            val guideInvitationSettings = businessService.getGuideInvitationSettings()
            guideInvitationSettings.proposed()
            // The snack decision is taken after proposed() and before save(). The message is shown
            // only after the save has returned without throwing.
            val showSnack = guideInvitationSettings.checkNeedShowSnack()
            guideInvitationSettings.save()

            if (showSnack) {
                router.showMessage(OverviewMessage.BudgetingGuide)
            }
        } catch (e: Exception) {
            Log.getInstance().warning(e)
        }

        super.onRejectButtonClick()
    }
}
