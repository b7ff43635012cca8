/*
 * Singleton function object typed as () -> PlanningAndControlView; every invocation constructs a
 * separate instance of that nested banner view.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners.FeatureAdBannerView

internal object PlanningAndControlViewCreator : () -> FeatureAdBannerView.PlanningAndControlView {
    override fun invoke(): FeatureAdBannerView.PlanningAndControlView {
        return FeatureAdBannerView.PlanningAndControlView()
    }
}
