/*
 * Reports transaction reminder notification events to analytics; each method sends one fixed
 * action label under the shared notification name.
 */
package com.pellalix.budget.notification.daily;

import android.content.Context;

import com.pellalix.budget.app.system.analytics.GlobalAnalyticsFactory;

public class TransactionReminderAnalytics {

    /**
     * All five events share this name; only the action label tells them apart.
     */
    private static final String NOTIFICATION_NAME = "Transaction reminder";

    public static void shown(Context context) {
        // A detached analytics instance is fetched on each call; this class keeps no reference to
        // one.
        GlobalAnalyticsFactory.getDetachedInstance(context).notificationAction(NOTIFICATION_NAME, "Shown");
    }

    public static void clicked(Context context) {
        GlobalAnalyticsFactory.getDetachedInstance(context).notificationAction(NOTIFICATION_NAME, "Clicked");
    }

    public static void dismissed(Context context) {
        GlobalAnalyticsFactory.getDetachedInstance(context).notificationAction(NOTIFICATION_NAME, "Dismissed");
    }

    public static void laterClicked(Context context) {
        GlobalAnalyticsFactory.getDetachedInstance(context).notificationAction(NOTIFICATION_NAME, "Click later");
    }

    public static void settingsClicked(Context context) {
        GlobalAnalyticsFactory.getDetachedInstance(context).notificationAction(NOTIFICATION_NAME, "Click settings");
    }

}
