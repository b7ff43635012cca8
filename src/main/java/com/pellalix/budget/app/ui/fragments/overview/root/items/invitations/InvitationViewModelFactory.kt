/*
 * Builds the view model for one overview invitation. createInvitationViewModel wraps the parent
 * context and the invitation in an InvitationViewModelContext, then picks a view model type from
 * the invitation's kind. Trial info invitations are passed on to createTrialBannerViewModel, which
 * chooses among several banner types.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations

import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners.createTrialBannerViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types.BudgetingGuideViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types.CreatePlanInvitationViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types.InAppSurveyViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types.RateAppViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types.SubscriptionExpiredViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types.TrialStartedViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types.shareaccount.ShareAccountsInvitationViewModel

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModel

fun createInvitationViewModel(parent: Context, invitation: Invitation): ViewModel {
    val context = InvitationViewModelContext(
        parent,
        invitation,
    )
    // The when is the return value and has no else, so the compiler needs a branch for every
    // Invitation case. A new case fails to compile until a branch is added here.
    return when (invitation) {
        Invitation.TrialStarted -> TrialStartedViewModel(context)
        Invitation.BudgetingGuide -> BudgetingGuideViewModel(context)
        is Invitation.InAppSurvey -> InAppSurveyViewModel(context, invitation)
        Invitation.RateApp -> RateAppViewModel(context)
        is Invitation.SubscriptionExpired -> SubscriptionExpiredViewModel(context, invitation)
        is Invitation.CreatePlan -> CreatePlanInvitationViewModel(context)
        is Invitation.ShareAccounts -> ShareAccountsInvitationViewModel(context)
        is Invitation.TrialInfo -> createTrialBannerViewModel(context, invitation)
    }
}
