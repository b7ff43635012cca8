/*
 * Singleton function object typed as () -> UnlimitedCountsView; each invocation constructs a
 * separate instance of that nested banner view.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners.FeatureAdBannerView

internal object UnlimitedCountsViewCreator : () -> FeatureAdBannerView.UnlimitedCountsView {
    override fun invoke(): FeatureAdBannerView.UnlimitedCountsView {
        return FeatureAdBannerView.UnlimitedCountsView()
    }
}
