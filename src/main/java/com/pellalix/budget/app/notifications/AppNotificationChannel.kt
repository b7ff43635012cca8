/*
 * Base for one notification channel: subclasses supply the channel settings and per-notification
 * builder defaults. buildNotification creates the channel lazily on first use and then returns a
 * builder bound to the channel id.
 */
package com.pellalix.budget.app.notifications

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

abstract class AppNotificationChannel(private val channelId: String) {

    var needBuild: Boolean = true

    init {
        // Each instance adds itself to the shared list, so rebuildChannels can recreate every
        // channel.
        NotificationChannels.all.add(this)
    }

    abstract fun onBuildNotification(context: Context, builder: NotificationCompat.Builder)

    @RequiresApi(Build.VERSION_CODES.O)
    abstract fun onBuildChannel(context: Context, manager: NotificationManager, channelId: String)

    fun buildNotification(context: Context): NotificationCompat.Builder {
        // The channel is created once per instance; later calls skip straight to the builder.
        if (needBuild) {
            rebuild(context)
            needBuild = false
        }
        val builder = NotificationCompat.Builder(context, channelId)
        onBuildNotification(context, builder)
        return builder
    }

    internal fun rebuild(context: Context) {
        // Channels exist only from API 26; below that nothing is created and builders still carry
        // the id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            onBuildChannel(context, notificationManager, channelId)
        }
    }

}
