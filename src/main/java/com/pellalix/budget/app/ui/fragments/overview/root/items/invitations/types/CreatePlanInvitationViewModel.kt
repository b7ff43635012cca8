/*
 * Runs the "create plan" invitation card for a single budget. The budget's ID is injected and
 * passed both to the global create-plan request and to the lookup of that budget's plan invitation
 * settings. Construction sets the card texts and registers a "shown" analytics event. Accepting
 * logs the reaction, requests plan creation, and then dismisses the invitation on the save worker.
 * Rejecting logs the reaction, dismisses the invitation on the calling thread, and may show an
 * overview message before the base class handler runs.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types

import android.content.Context

import com.pellalix.budget.R
import com.pellalix.budget.app.data.domain.BudgetID
import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.budgetIdDescriptor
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
import com.pellalix.budget.core.id.ID
import com.pellalix.budget.mvvm.GlobalEventsComponent
import com.pellalix.budget.mvvm.globalEventsComponentDescriptor

import net.dalronix.core.mvvm.viewmodel.ViewModelContext

/**
 * Every analytics call in this class uses the tag "create_plan", so shown and reaction events can
 * be matched to each other.
 */
class CreatePlanInvitationViewModel(context: ViewModelContext) : SimpleInvitationViewModel(context) {

    private val analytics: Analytics = provideAnalytics()
    private val androidContext: Context = provider.inject(androidContextDescriptor)
    private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)
    private val globalEvents: GlobalEventsComponent = provider.inject(globalEventsComponentDescriptor)
    private val router: InvitationRouter = provider.inject(invitationRouterDescriptor)

    /**
     * This is the raw ID of the budget this card belongs to. Both handlers use it to fetch the
     * settings for this budget, and accept also wraps it for the create-plan request.
     */
    private val budgetId: ID = provider.inject(budgetIdDescriptor)

    init {
        doOnCreate {
            analytics.logInvitationShown("create_plan")
        }
        message.set(androidContext.getString(R.string.CreatePlan_Invitation_Title))
        acceptBtnText.set(androidContext.getString(R.string.CreatePlan_Invitation_Btn_Create))
        rejectBtnText.set(androidContext.getString(R.string.CreatePlan_Invitation_Btn_Later))
    }

    override fun onAcceptButtonClick() {
        analytics.logInvitationReaction("create_plan", Reaction.Accepted)
        // The plan-creation request takes a BudgetID rather than the raw ID, so the injected value
        // is wrapped here.
        globalEvents.requestCreateBudgetPlan(BudgetID(budgetId))
        // Dismissal runs on SAVE_DATA_WORKER after the create request is sent. This block calls no
        // save(), unlike the other cards' workers.
        scheduler.execute(SAVE_DATA_WORKER) {
            val planInvitationSettings = businessService.getPlanInvitationSettings(budgetId)
            planInvitationSettings.setDismissed()
        }
        super.onAcceptButtonClick()
    }

    override fun onRejectButtonClick() {
        analytics.logInvitationReaction("create_plan", Reaction.Rejected)
        // Fetching and dismissing happen on the calling thread here. A failure is logged as a
        // warning and skips the message, but super.onRejectButtonClick() still runs.
        try {
            val planInvitationSettings = businessService.getPlanInvitationSettings(budgetId)
            planInvitationSettings.setDismissed()
            // The check runs after setDismissed(), so it reads the settings as they are after this
            // rejection.
            if (planInvitationSettings.checkNeedShowMessage()) {
                router.showMessage(OverviewMessage.CreatePlan)
            }
        } catch (e: Exception) {
            Log.getInstance().warning(e)
        }
        super.onRejectButtonClick()
    }
}
