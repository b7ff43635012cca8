/*
 * Answers each IGlobalSettings query by reading one dotted key from a SettingsParser built from
 * the given BeanContext, handing the parser a hard-coded default alongside the key. Nothing is
 * cached here, so every call goes back to the parser. Boolean and Int getters return the parsed
 * value directly, while duration getters read a seconds count and convert it with
 * TimeUnits.seconds. Boolean defaults are false except for the three trial banner flags, which
 * default to true.
 */
package com.pellalix.budget.app.system.globalsettings

import com.pellalix.budget.common.util.TimeUnits
import com.pellalix.budget.core.BeanContext

class IGlobalSettingsImpl(beanContext: BeanContext) : IGlobalSettings {

    /**
     * One parser serves all getters and is created once, when this object is constructed.
     */
    private val settingsParser: SettingsParser = SettingsParser(beanContext)

    override fun isShowMainMenuSendFeedbackItem(): Boolean {
        return settingsParser.getBoolean("android_main_menu.feedback_item.is_visible", false)
    }

    override fun isInAppSurveyEnabled(): Boolean {
        return settingsParser.getBoolean("in_app_survey.is_enabled", false)
    }

    override fun inAppSurveyRequiredTransactionsToShow(): Int {
        return settingsParser.getInt("in_app_survey.required_transactions", 100)
    }

    override fun inAppSurveyRequiredTimeToShow(): Long {
        // The default 259200 is 3 × 86400 seconds; callers receive the converted value, not the
        // raw seconds.
        return TimeUnits.seconds(
                settingsParser.getLong("in_app_survey.required_usage_time_seconds", 259200/*3days*/)
        )
    }

    override fun inAppSurveyDeferTime(): Long {
        return TimeUnits.seconds(
                settingsParser.getLong("in_app_survey.defer_on_later_time_seconds", 604800/*7days*/)
        )
    }

    /**
     * The survey invitation allows 1 defer by default, while the rating invitation below allows 3.
     */
    override fun inAppSurveyInvitationMaxDefers(): Int {
        return settingsParser.getInt(
                "in_app_survey_invitation.defer_max_count",
                1
        )
    }

    override fun rateGooglePlayInvitationMaxDefers(): Int {
        return settingsParser.getInt(
                "rate_google_play_invitation.defer_max_count",
                3
        )
    }

    /**
     * Unlike the other durations, whose defaults run from hours to days, this default is only 20
     * seconds of main screen visibility.
     */
    override fun inAppSurveyScreenVisibilityRequiredTime(): Long {
        return TimeUnits.seconds(
                settingsParser.getLong("in_app_survey.main_screen_visibility_seconds_to_show", 20)
        )
    }

    /**
     * The rate suggestion keys share the rate_google_play_invitation.detached prefix with the wait
     * time and the mark thresholds below.
     */
    override fun isRateSuggestionEnabled(): Boolean {
        return settingsParser.getBoolean(
                "rate_google_play_invitation.detached.is_enabled",
                false
        )
    }

    override fun rateSuggestionDeferTime(): Long {
        return TimeUnits.seconds(
                settingsParser.getLong(
                        "rate_google_play_invitation.detached.rate_suggestion_wait_time_seconds",
                        1036800/*12days*/
                )
        )
    }

    /**
     * With each minimum mark defaulting to 4, three marks at their minimum sum to only 12, so the
     * default of 14 needs extra points, for example marks of 5, 5 and 4.
     */
    override fun rateSuggestionRequiredSumMarks(): Int {
        return settingsParser.getInt(
                "rate_google_play_invitation.detached.sum_marks",
                14
        )
    }

    override fun rateSuggestionRequiredMinDesignMark(): Int {
        return settingsParser.getInt(
                "rate_google_play_invitation.detached.required_design",
                4
        )
    }

    override fun rateSuggestionRequiredMinFunctionsMark(): Int {
        return settingsParser.getInt(
                "rate_google_play_invitation.detached.required_functions",
                4
        )
    }

    override fun rateSuggestionRequiredMinComfortMark(): Int {
        return settingsParser.getInt(
                "rate_google_play_invitation.detached.required_comfort",
                4
        )
    }

    override fun minTransactionsToShowPlanInvitation(): Int {
        return settingsParser.getInt("create_plan_invitation.min_transactions_required", 4)
    }

    override fun minTimeToShowPlanInvitation(): Long {
        return TimeUnits.seconds(
                settingsParser.getLong("create_plan_invitation.min_usage_seconds_required", 7200/*2 hours*/)
        )
    }

    override fun isShowTrialFeatureAds(): Boolean {
        return settingsParser.getBoolean("trial_banners.show_feature_ads", true)
    }

    override fun isShowTrialBonusDaysBanner(): Boolean {
        return settingsParser.getBoolean("trial_banners.show_bonus_days", true)
    }

    override fun isShowTrialInfoBanner(): Boolean {
        return settingsParser.getBoolean("trial_banners.show_trial_info", true)
    }

    /**
     * The default of 43200 seconds for feature ad banners is one seventh of the 302400 seconds
     * used for trial info banners below.
     */
    override fun intervalForFeatureAdBanners(): Long {
        return TimeUnits.seconds(
                settingsParser.getLong("trial_banners.interval_feature_ads_seconds", 43200/*12hours*/)
        )
    }

    override fun intervalForTrialInfoBanners(): Long {
        return TimeUnits.seconds(
                settingsParser.getLong("trial_banners.interval_trial_info_seconds", 302400/*3.5days*/)
        )
    }

}
