/*
 * ViewModel helpers, one fetching the Analytics instance and the other registering the screen name
 * and hooking lifecycle callbacks to log open, visible and close events.
 */
package com.pellalix.budget.app.system.component.analytics

import net.dalronix.core.mvvm.viewmodel.ViewModel

fun ViewModel.provideAnalytics(): Analytics {
    return provider.inject(analyticsDescriptor)
}

fun ViewModel.setAnalyticsScreenName(screenName: String) {
    // Add the name before analytics is injected, since AnalyticsComponent reads it only at
    // construction.
    provider.addInstance(screenNameDescriptor, screenName)
    val analyticsLogger: AnalyticsLogger = provider.inject()
    // The logger is captured once here and reused by all three lifecycle callbacks.
    doOnCreate {
        analyticsLogger.logEvent(AnalyticsEvent.ScreenOpened(screenName))
    }
    doOnVisible {
        analyticsLogger.logEvent(AnalyticsEvent.ScreenActivated(screenName))
    }
    doOnDestroy {
        analyticsLogger.logEvent(AnalyticsEvent.ScreenClosed(screenName))
    }
}
