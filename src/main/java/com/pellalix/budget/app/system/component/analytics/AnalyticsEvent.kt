/*
 * Closed set of analytics events in which every event carries the screen name. Click and
 * invitation events add a name, and reactions also carry a Reaction.
 */
package com.pellalix.budget.app.system.component.analytics

sealed class AnalyticsEvent(val screenName: String) {
    /**
     * The three screen lifecycle events carry only the screen name.
     */
    class ScreenOpened(screenName: String) : AnalyticsEvent(screenName)
    class ScreenActivated(screenName: String) : AnalyticsEvent(screenName)
    class ScreenClosed(screenName: String) : AnalyticsEvent(screenName)
    class Click(screenName: String, val clickName: String) : AnalyticsEvent(screenName)
    class InvitationShown(screenName: String, val invitationName: String) : AnalyticsEvent(screenName)
    class InvitationReaction(screenName: String, val invitationName: String, val reaction: Reaction) : AnalyticsEvent(screenName)
}
