/*
 * Singleton no-argument function that builds a separate TrialInfoBannerView each time it is
 * invoked.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners.TrialInfoBannerView

internal object TrialInfoBannerViewCreator : () -> TrialInfoBannerView {
    override fun invoke(): TrialInfoBannerView {
        return TrialInfoBannerView()
    }
}
