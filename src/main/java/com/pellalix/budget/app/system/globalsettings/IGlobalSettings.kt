/*
 * Declares the read-only settings the app queries to decide whether the feedback menu item, the
 * in-app survey, rating suggestions, plan invitations and trial banners are shown, and after how
 * many transactions, marks, defers or how much time.
 */
package com.pellalix.budget.app.system.globalsettings

interface IGlobalSettings {

    fun isShowMainMenuSendFeedbackItem(): Boolean

    fun isInAppSurveyEnabled(): Boolean

    /**
     * Long getters return durations; in IGlobalSettingsImpl each one is a seconds value passed
     * through TimeUnits.seconds before it is returned.
     */
    fun inAppSurveyDeferTime(): Long

    fun inAppSurveyRequiredTimeToShow(): Long

    fun inAppSurveyScreenVisibilityRequiredTime(): Long

    fun inAppSurveyRequiredTransactionsToShow(): Int

    fun inAppSurveyInvitationMaxDefers(): Int

    fun rateGooglePlayInvitationMaxDefers(): Int

    fun isRateSuggestionEnabled(): Boolean

    fun rateSuggestionDeferTime(): Long

    fun rateSuggestionRequiredSumMarks(): Int

    fun rateSuggestionRequiredMinDesignMark(): Int

    fun rateSuggestionRequiredMinFunctionsMark(): Int

    fun rateSuggestionRequiredMinComfortMark(): Int

    fun minTransactionsToShowPlanInvitation(): Int

    fun minTimeToShowPlanInvitation(): Long

    fun isShowTrialFeatureAds(): Boolean

    fun isShowTrialBonusDaysBanner(): Boolean

    fun isShowTrialInfoBanner(): Boolean

    fun intervalForFeatureAdBanners(): Long

    fun intervalForTrialInfoBanners(): Long

}
