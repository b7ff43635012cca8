/*
 * Singleton function object whose invoke builds a fresh FeatureAdBannerView.CloudSyncView, so
 * callers never receive a shared instance.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners.FeatureAdBannerView

internal object CloudSyncViewCreator : () -> FeatureAdBannerView.CloudSyncView {
    override fun invoke(): FeatureAdBannerView.CloudSyncView {
        return FeatureAdBannerView.CloudSyncView()
    }
}
