/*
 * Android views for the four feature ad banners. Each subclass pairs one FeatureAdBannerViewModel
 * subtype with its own layout. The shared onBindView forwards clicks on the close button to
 * onClickClose, which logs the Closed reaction and removes the banner.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners

import android.view.View

import com.pellalix.budget.R

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo

sealed class FeatureAdBannerView<T : FeatureAdBannerViewModel> : AndroidView<T>() {

    /**
     * The close id is taken from net.dalronix.budget.R, not the app's own R. A view that lacks
     * that id is not found here.
     */
    override fun onBindView(view: View, viewModel: T) {
        +sendClicksTo(view.findViewById<View>(net.dalronix.budget.R.id.btnClose)) {
            viewModel.onClickClose()
        }
    }

    /**
     * The type parameter ties each view to one view model subclass. Only the close click is bound,
     * in onBindView above.
     */
    class BudgetCollaborationView : FeatureAdBannerView<FeatureAdBannerViewModel.BudgetCollaboration>() {
        override var layoutResId: Int? = R.layout.trial_feature_ad_banner_budget_collaboration
    }

    class PlanningAndControlView : FeatureAdBannerView<FeatureAdBannerViewModel.PlanningAndControl>() {
        override var layoutResId: Int? = R.layout.trial_feature_ad_banner_planning_and_control
    }

    class UnlimitedCountsView : FeatureAdBannerView<FeatureAdBannerViewModel.UnlimitedCounts>() {
        override var layoutResId: Int? = R.layout.trial_feature_ad_banner_unlimited_counts
    }

    class CloudSyncView : FeatureAdBannerView<FeatureAdBannerViewModel.CloudSync>() {
        override var layoutResId: Int? = R.layout.trial_feature_ad_banner_cloud_sync
    }

}
