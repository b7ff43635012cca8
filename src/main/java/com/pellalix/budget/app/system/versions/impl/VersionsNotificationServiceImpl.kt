/*
 * Posts throttled system notifications about the app version that open the app's Play Store page
 * when tapped. Each public method picks its own preference key, repeat interval, icon and strings,
 * then calls tryNotify, which compares the current time with the time stored under that key. When
 * enough time has passed, notify records the new time and builds the notification on the version
 * channel. The three kinds are throttled independently, from 7 days for a new version down to 12
 * hours for an unsupported one.
 */
package com.pellalix.budget.app.system.versions.impl

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.pellalix.budget.R
import com.pellalix.budget.app.notifications.NotificationChannels
import com.pellalix.budget.app.notifications.notify
import com.pellalix.budget.app.system.preferences.LocalPreferences
import com.pellalix.budget.app.system.versions.VersionsNotificationService
import com.pellalix.budget.common.util.ContextUtils
import com.pellalix.budget.common.util.TimeUnits

class VersionsNotificationServiceImpl(private val context: Context) : VersionsNotificationService {

    private fun getMarketIntent(): PendingIntent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("http://play.google.com/store/apps/details?id=" + context.packageName)
        // FLAG_UPDATE_CURRENT with a fixed request code keeps one PendingIntent for that code and
        // updates it with this intent.
        return PendingIntent.getActivity(context, REQUEST_CODE_MARKET, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * A key that was never written reads as 0, so the elapsed time equals the current epoch time
     * and the check passes. The interval must be in milliseconds to match
     * System.currentTimeMillis, and the strict comparison rejects a gap exactly equal to it.
     */
    private fun isCanNotify(key: String, interval: Long): Boolean {
        val lastTimeNotified = LocalPreferences.getLong(context, key, 0L)
        val currentTime = System.currentTimeMillis()
        return currentTime - lastTimeNotified > interval
    }

    private fun notify(key: String, iconId: Int, titleId: Int, messageId: Int) {
        // The timestamp is saved before the notification is built, so the interval counts from
        // this attempt.
        LocalPreferences.setLong(context, key, System.currentTimeMillis())

        val builder = NotificationChannels.version.buildNotification(context)
        builder.setSmallIcon(iconId)
        builder.color = ContextUtils.getColor(context, R.color.App_Primary)
        builder.setContentTitle(context.getString(titleId))
        builder.setContentText(context.getString(messageId))
        builder.setAutoCancel(true)
        builder.setContentIntent(getMarketIntent())

        // All three version notifications pass the same 8080 here.
        builder.notify(context, 8080)
    }

    private fun tryNotify(key: String, interval: Long, iconId: Int, titleId: Int, messageId: Int) {
        if (isCanNotify(key, interval)) {
            notify(key, iconId, titleId, messageId)
        }
    }

    override fun notifyNewAppVersionAvailable() {
        val key = "KEY_WHEN_LAST_TIME_NOTIFIED_ABOUT_NEW_VERSION"
        val interval = TimeUnits.days(7)
        tryNotify(
                key,
                interval,
                R.drawable.ic_info_white_24dp,
                R.string.VersionNotification_NewVersion_Title,
                R.string.VersionNotification_NewVersion_Text)
    }

    override fun notifyAppVersionsIsDeprecated() {
        val key = "KEY_WHEN_LAST_TIME_NOTIFIED_VERSION_IS_DEPRECATED"
        val interval = TimeUnits.days(3)
        tryNotify(
                key,
                interval,
                R.drawable.ic_warning_white_24dp,
                R.string.VersionNotification_Deprecated_Title,
                R.string.VersionNotification_Deprecated_Text)
    }

    override fun notifyAppVersionIsNoLongerSupported() {
        val key = "KEY_WHEN_LAST_TIME_NOTIFIED_VERSION_IS_NOT_SUPPORTED"
        val interval = TimeUnits.hours(12)
        tryNotify(
                key,
                interval,
                R.drawable.ic_error_white_24dp,
                R.string.VersionNotification_Unsupported_Title,
                R.string.VersionNotification_Unsupported_Text)
    }

    companion object {

        private var REQUEST_CODE_MARKET = 2883
    }

}
