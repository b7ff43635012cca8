/*
 * View models for the four feature ad trial banners. Each subtype differs only in analyticsName,
 * the key under which BaseTrialBannerViewModel logs the shown event and each button reaction.
 * createTrialBannerViewModel picks the subtype from the banner's ad, and FeatureAdBannerView
 * supplies the matching layout.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners

import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation

import net.dalronix.core.mvvm.viewmodel.ViewModelContext

sealed class FeatureAdBannerViewModel(
    context: ViewModelContext,
    invitation: Invitation.TrialInfo
) : BaseTrialBannerViewModel(context, invitation) {

    class BudgetCollaboration(context: ViewModelContext, invitation: Invitation.TrialInfo) : FeatureAdBannerViewModel(context, invitation) {
        /**
         * Changing these strings changes the event names sent to analytics.
         */
        override val analyticsName: String = "feature_ad_budget_collaboration"
    }

    class PlanningAndControl(context: ViewModelContext, invitation: Invitation.TrialInfo) : FeatureAdBannerViewModel(context, invitation) {
        override val analyticsName: String = "feature_ad_planning_and_control"
    }

    class UnlimitedCounts(context: ViewModelContext, invitation: Invitation.TrialInfo) : FeatureAdBannerViewModel(context, invitation) {
        override val analyticsName: String = "feature_ad_unlimited_counts"
    }

    class CloudSync(context: ViewModelContext, invitation: Invitation.TrialInfo) : FeatureAdBannerViewModel(context, invitation) {
        override val analyticsName: String = "feature_ad_cloud_sync"
    }
}
