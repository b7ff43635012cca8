/*
 * Pairs the trial day counts with an optional banner ad topic, which may be null.
 */
package com.pellalix.budget.app.data.domain

class TrialBannerInfo(
    val days: TrialPromoDays,
    val ad: TrialBannerAd?,
)
