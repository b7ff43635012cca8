/*
 * Defines the fixed set of invitations the overview can show. Each variant carries a constant
 * string name and a connection flag, and some also carry data such as trial state or banner info.
 */
package com.pellalix.budget.app.ui.fragments.overview.data.invitation

import com.pellalix.budget.app.data.domain.TrialBannerInfo

/**
 * Only InAppSurvey, RateApp and TrialInfo pass true for the connection flag. The name is fixed per
 * variant, so instances of one class share it.
 */
sealed class Invitation(
    val name: String,
    val isRequireConnection: Boolean,
) {

    object TrialStarted : Invitation("trial_started", false)

    class SubscriptionExpired(val isTrial: Boolean) : Invitation("subscription_expired", false)

    object BudgetingGuide : Invitation("budgeting_guide", false)

    class InAppSurvey(val shownTooMuchTimes: Boolean) : Invitation("in_app_survey", true)

    object RateApp : Invitation("rate_app", true)

    object CreatePlan : Invitation("create_plan", false)

    object ShareAccounts : Invitation("share_accounts", false)

    class TrialInfo(val banner: TrialBannerInfo) : Invitation("trial_info", true)

}
