/*
 * Lists the trial banner ads that get a dedicated feature banner, each tied to one TrialBannerAd.
 * getFeatureAd returns null for other ads, such as BonusDays.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners

import com.pellalix.budget.app.data.domain.TrialBannerAd

enum class FeatureAd(val from: TrialBannerAd) {
    BudgetCollaboration(TrialBannerAd.BudgetCollaboration),
    PlanningAndControl(TrialBannerAd.PlanningAndControl),
    UnlimitedCounts(TrialBannerAd.UnlimitedCounts),
    CloudSync(TrialBannerAd.CloudSync),
    ;

    companion object {

        fun getFeatureAd(ad: TrialBannerAd): FeatureAd? {
            return values().firstOrNull { it.from == ad }
        }
    }
}
