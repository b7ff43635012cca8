/*
 * Declares the app's five notification channels as singleton subclasses of AppNotificationChannel,
 * each with its own id, title resource, importance and builder defaults. Creating each object runs
 * the base initializer, which appends it to all, so the list fills in declaration order the first
 * time this object is touched. rebuildChannels walks that list to recreate every channel with the
 * current strings. Ids are fixed strings, so recreating a channel updates the existing one rather
 * than adding another.
 */
package com.pellalix.budget.app.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.pellalix.budget.R
import java.util.LinkedList

object NotificationChannels {

    /**
     * Filled only by the AppNotificationChannel initializer; a LinkedList keeps insertion order.
     */
    internal val all = LinkedList<AppNotificationChannel>()

    /**
     * Recreates every registered channel regardless of needBuild and leaves that flag unchanged.
     */
    fun rebuildChannels(context: Context) {
        all.forEach { it.rebuild(context) }
    }

    /**
     * Quietest channel, for the persistent balance notification: minimum importance from API 26,
     * minimum priority on older devices.
     */
    val accountsWidget = object : AppNotificationChannel("accounts_widget") {

        override fun onBuildChannel(
            context: Context,
            manager: NotificationManager,
            channelId: String
        ) {
            val notificationChannel = NotificationChannel(
                channelId,
                context.getString(R.string.NotificationChannel_AccountsBalance_Title),
                NotificationManager.IMPORTANCE_MIN
            )
            // Secret visibility keeps account balances off the lock screen entirely.
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            // No launcher badge for a notification that may stay up permanently.
            notificationChannel.setShowBadge(false)
            manager.createNotificationChannel(notificationChannel)
        }

        override fun onBuildNotification(context: Context, builder: NotificationCompat.Builder) {
            // Priority and visibility are repeated on the builder because devices before API 26
            // have no channel to carry them.
            builder.setPriority(NotificationCompat.PRIORITY_MIN)
            builder.setVisibility(NotificationCompat.VISIBILITY_SECRET)
        }
    }

    /**
     * Default importance with no badge; the remaining channels differ only in id, title and
     * category.
     */
    val dataUpdates = object : AppNotificationChannel("data_updates") {
        override fun onBuildChannel(
            context: Context,
            manager: NotificationManager,
            channelId: String
        ) {
            val notificationChannel = NotificationChannel(
                channelId,
                context.getString(R.string.NotificationChannel_DataUpdates_Title),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.setShowBadge(false)
            manager.createNotificationChannel(notificationChannel)
        }

        override fun onBuildNotification(context: Context, builder: NotificationCompat.Builder) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        }
    }

    val reminders = object : AppNotificationChannel("reminders") {
        override fun onBuildChannel(
            context: Context,
            manager: NotificationManager,
            channelId: String
        ) {
            val notificationChannel = NotificationChannel(
                channelId,
                context.getString(R.string.NotificationChannel_Reminders_Title),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.setShowBadge(false)
            manager.createNotificationChannel(notificationChannel)
        }

        override fun onBuildNotification(context: Context, builder: NotificationCompat.Builder) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
            // Marks these notifications as reminders through the standard category.
            builder.setCategory(NotificationCompat.CATEGORY_REMINDER)
        }
    }
    val version = object : AppNotificationChannel("version_updates") {
        override fun onBuildChannel(
            context: Context,
            manager: NotificationManager,
            channelId: String
        ) {
            val notificationChannel = NotificationChannel(
                channelId,
                context.getString(R.string.NotificationChannel_Version_Title),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.setShowBadge(false)
            manager.createNotificationChannel(notificationChannel)
        }

        override fun onBuildNotification(context: Context, builder: NotificationCompat.Builder) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        }
    }
    /**
     * Synchronization notifications report ongoing work, hence CATEGORY_PROGRESS on each builder.
     */
    val synchronization = object : AppNotificationChannel("data_sync") {
        override fun onBuildChannel(
            context: Context,
            manager: NotificationManager,
            channelId: String
        ) {
            val notificationChannel = NotificationChannel(
                channelId,
                context.getString(R.string.NotificationChannel_Synchronization_Title),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.setShowBadge(false)
            manager.createNotificationChannel(notificationChannel)
        }

        override fun onBuildNotification(context: Context, builder: NotificationCompat.Builder) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
            builder.setCategory(NotificationCompat.CATEGORY_PROGRESS)
        }
    }

}
