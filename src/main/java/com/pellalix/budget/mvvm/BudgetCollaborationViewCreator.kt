/*
 * Singleton function object typed as () -> BudgetCollaborationView; each invocation constructs a
 * separate instance of that nested banner view.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners.FeatureAdBannerView

internal object BudgetCollaborationViewCreator : () -> FeatureAdBannerView.BudgetCollaborationView {
    override fun invoke(): FeatureAdBannerView.BudgetCollaborationView {
        return FeatureAdBannerView.BudgetCollaborationView()
    }
}
