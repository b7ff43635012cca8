/*
 * Chooses the trial banner view model for a TrialInfo invitation from the kind of ad its banner
 * carries.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners

import com.pellalix.budget.app.data.domain.TrialBannerAd
import com.pellalix.budget.app.data.domain.TrialBannerInfo
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.InvitationViewModelContext

import net.dalronix.core.mvvm.viewmodel.ViewModel

fun createTrialBannerViewModel(context: InvitationViewModelContext, invitation: Invitation.TrialInfo): ViewModel {
    val banner: TrialBannerInfo = invitation.banner
    // BonusDays is matched first; it has no FeatureAd entry, so it gets its own view model.
    return when (banner.ad) {
        TrialBannerAd.BonusDays -> TrialBonusDaysBannerViewModel(context, invitation)
        else -> {
            // If banner.ad is null, the let yields null, and like an ad with no FeatureAd entry it
            // falls through to TrialInfoBannerViewModel. For example, the ad CloudSync maps to
            // FeatureAd.CloudSync and gets the CloudSync view model.
            when (banner.ad?.let { FeatureAd.getFeatureAd(it) }) {
                FeatureAd.BudgetCollaboration -> FeatureAdBannerViewModel.BudgetCollaboration(context, invitation)
                FeatureAd.PlanningAndControl -> FeatureAdBannerViewModel.PlanningAndControl(context, invitation)
                FeatureAd.UnlimitedCounts -> FeatureAdBannerViewModel.UnlimitedCounts(context, invitation)
                FeatureAd.CloudSync -> FeatureAdBannerViewModel.CloudSync(context, invitation)
                else -> TrialInfoBannerViewModel(context, invitation)
            }
        }
    }
}
