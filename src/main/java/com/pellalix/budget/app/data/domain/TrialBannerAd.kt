/*
 * Enumerates the promo topics a trial banner may carry; TrialBannerInfo holds one or none.
 */
package com.pellalix.budget.app.data.domain

enum class TrialBannerAd {
    UnlimitedCounts,
    PlanningAndControl,
    CloudSync,
    BudgetCollaboration,
    BonusDays,
}
