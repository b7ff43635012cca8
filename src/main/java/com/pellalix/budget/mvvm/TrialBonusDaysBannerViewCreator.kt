/*
 * Singleton function object whose invoke constructs a new TrialBonusDaysBannerView, so each caller
 * gets its own instance.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners.TrialBonusDaysBannerView

internal object TrialBonusDaysBannerViewCreator : () -> TrialBonusDaysBannerView {
    override fun invoke(): TrialBonusDaysBannerView {
        return TrialBonusDaysBannerView()
    }
}
