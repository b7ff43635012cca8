/*
 * Turns each AnalyticsEvent into a Firebase Analytics event. logEvent matches the event's subtype,
 * picks a fixed action name and hands a builder lambda to log, which fills a fresh Bundle with
 * string parameters and sends it. The Firebase instance is fetched once per logger from the
 * Android context injected through the component provider. Exceptions thrown while building or
 * sending are caught and reported as warnings, so a logging failure never reaches the caller.
 */
package com.pellalix.budget.app.system.component.analytics

import android.os.Bundle
import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.common.base.logWarning
import com.google.firebase.analytics.FirebaseAnalytics
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class AnalyticsLogger(context: Context) : Component(context) {

    private val androidContext: android.content.Context = provider.inject(androidContextDescriptor)
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(androidContext)

    fun logEvent(event: AnalyticsEvent) {
        try {
            when (event) {
                is AnalyticsEvent.Click ->
                    log("click") {
                        putString("screen_name", event.screenName)
                        putString("target", event.clickName)
                    }

                is AnalyticsEvent.ScreenOpened ->
                    log("screen_opened") {
                        putString("screen_name", event.screenName)
                    }

                is AnalyticsEvent.ScreenActivated ->
                    log("screen_activated") {
                        putString("screen_name", event.screenName)
                    }

                is AnalyticsEvent.ScreenClosed ->
                    log("screen_closed") {
                        putString("screen_name", event.screenName)
                    }

                is AnalyticsEvent.InvitationShown ->
                    log("invitation_shown") {
                        putString("screen_name", event.screenName)
                        putString("invitation_name", event.invitationName)
                    }

                is AnalyticsEvent.InvitationReaction ->
                    log("invitation_reaction") {
                        putString("screen_name", event.screenName)
                        putString("invitation_name", event.invitationName)
                        // The enum constant's name is lowercased, so Reaction.Accepted is sent as
                        // "accepted".
                        putString("invitation_reaction", event.reaction.name.lowercase())
                    }
            }
        } catch (e: Exception) {
            logWarning(e)
        }
    }

    /**
     * Each call builds a new Bundle, so parameters never carry over between events. The lambda
     * runs with that Bundle as its receiver before sending, so every put is in place when Firebase
     * gets it.
     */
    private fun log(action: String, paramsBuilder: Bundle.() -> Unit) {
        val bundle = Bundle()
        bundle.paramsBuilder()
        firebaseAnalytics.logEvent(action, bundle)
    }

}
