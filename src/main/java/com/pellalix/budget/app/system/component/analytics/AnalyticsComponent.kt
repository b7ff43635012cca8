/*
 * Analytics implementation that stamps each click or invitation event with the screen name from
 * its provider and passes it to the injected AnalyticsLogger. The screen name is read once, at
 * construction. If the name is missing, a warning is logged and every later call is silently
 * dropped.
 */
package com.pellalix.budget.app.system.component.analytics

import com.pellalix.budget.common.base.logWarning

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class AnalyticsComponent(context: Context) : Component(context), Analytics {

    private val analyticsLogger: AnalyticsLogger = provider.inject()
    /**
     * This is optional rather than injected, so a missing name does not fail construction. Because
     * it is read only here, a name added after this component is built is never seen.
     */
    private val screenName = provider.optional(screenNameDescriptor)

    init {
        if (screenName == null) {
            logWarning("No screen name provided for ${context.token}")
        }
    }

    override fun logClick(name: String) {
        screenName?.let { screen ->
            analyticsLogger.logEvent(AnalyticsEvent.Click(screen, name))
        }
    }

    override fun logInvitationShown(name: String) {
        screenName?.let { screen ->
            analyticsLogger.logEvent(AnalyticsEvent.InvitationShown(screen, name))
        }
    }

    override fun logInvitationReaction(name: String, reaction: Reaction) {
        screenName?.let { screen ->
            analyticsLogger.logEvent(AnalyticsEvent.InvitationReaction(screen, name, reaction))
        }
    }

}
