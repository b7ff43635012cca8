/*
 * Shows and clears the progress notification for background transaction sync. Both methods launch
 * on the main dispatcher through GlobalScope, so callers on worker threads return without waiting.
 * They share one fixed notification id, so showing again replaces the existing notification and
 * cancelling removes whichever one is posted.
 */
package com.pellalix.budget.syncservices.transactionsautosync

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.pellalix.budget.R
import com.pellalix.budget.app.launcher.DefaultLauncherActivity
import com.pellalix.budget.app.notifications.NotificationChannels
import com.pellalix.budget.common.util.ContextUtils
import com.pellalix.budget.core.BeanContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Show and cancel must use the same id, or the ongoing notification would never be removed.
 */
private const val NOTIFICATION_ID = 3516

class TransactionLoaderNotifications(private val beanContext: BeanContext) {
    fun showSyncNotification() {
        GlobalScope.launch(Dispatchers.Main) {
            val notificationManager = beanContext.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationBuilder: NotificationCompat.Builder = NotificationChannels.synchronization.buildNotification(beanContext.context)

            notificationBuilder.setSmallIcon(R.drawable.sync_progress_anim)
            notificationBuilder.setColor(ContextUtils.getColor(beanContext.context, R.color.App_Primary))

            notificationBuilder.setContentTitle(beanContext.context.getString(R.string.Notification_TransactionsSync_Title))
            notificationBuilder.setContentText(beanContext.context.getString(R.string.Notification_TransactionsSync_Message))

            // An ongoing notification cannot be swiped away by the user, so it stays until
            // cancelSyncNotification runs.
            notificationBuilder.setOngoing(true)

            // Tapping the notification opens DefaultLauncherActivity, with request code 0 and no
            // flags.
            val pendingIntent = PendingIntent.getActivity(beanContext.context, 0, Intent(beanContext.context, DefaultLauncherActivity::class.java), 0)
            notificationBuilder.setContentIntent(pendingIntent)

            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build())
        }
    }

    fun cancelSyncNotification() {
        GlobalScope.launch(Dispatchers.Main) {
            val notificationManager = beanContext.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(NOTIFICATION_ID)
        }
    }
}
