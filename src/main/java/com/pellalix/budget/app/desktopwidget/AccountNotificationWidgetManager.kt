/*
 * Shows or removes the ongoing accounts-balance notification according to the stored widget
 * notification settings. updateWidget does its work on a background scheduler through
 * scheduleOnContext, reads the settings from the business service, and then either cancels the
 * notification or builds one with collapsed, expanded and heads-up views. Both paths use the same
 * ACCOUNTS_WIDGET id, so each call replaces or clears whatever an earlier call posted.
 */
package com.pellalix.budget.app.desktopwidget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.app.NotificationManagerCompat
import com.pellalix.budget.R
import com.pellalix.budget.app.notifications.NotificationChannels
import com.pellalix.budget.app.notifications.NotificationIds
import com.pellalix.budget.app.notifications.notify
import com.pellalix.budget.app.ui.activities.settings.NotificationWidgetSettingsActivity
import com.pellalix.budget.utils.rx.onBackgroundThread
import com.pellalix.budget.utils.rx.scheduleOnContext

object AccountNotificationWidgetManager {

    /**
     * Row count for the collapsed view; the expanded view takes its count from the user's settings
     * instead.
     */
    private const val NUMBER_ACCOUNTS_MINIMIZED = 3

    fun updateWidget(context: Context) {
        onBackgroundThread().scheduleOnContext(context) { beanContext ->
            val businessService = beanContext.businessService
            val widgetNotificationItemSettings = businessService.widgetNotificationItemSettings

            // Cancelling with the id that notify uses below removes a notification posted while
            // the setting was still on.
            if (!widgetNotificationItemSettings.isEnabled) {
                NotificationManagerCompat.from(context)
                    .cancel(NotificationIds.ACCOUNTS_WIDGET)
            } else {
                val intent = Intent(context, NotificationWidgetSettingsActivity::class.java)
                // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses and refreshes
                // one pending intent rather than creating new ones.
                val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

                val viewSmall = AccountsWidgetViewBuilder.buildView(
                    context,
                    NUMBER_ACCOUNTS_MINIMIZED,
                    R.layout.desktop_widget_accounts_list_extended
                )
                val viewBig = AccountsWidgetViewBuilder.buildView(
                    context,
                    widgetNotificationItemSettings.numberAccounts,
                    R.layout.desktop_widget_accounts_list
                )
                // The heads-up view shows only the list header, with no account rows.
                val viewLast = RemoteViews(context.packageName, R.layout.desktop_widget_accounts_list_head)
                // buildNotification creates the channel on first use, so the channel exists before
                // the builder is posted.
                val builder = NotificationChannels.accountsWidget.buildNotification(context)
                builder.setSmallIcon(R.mipmap.ic_launcher)
                builder.setCustomContentView(viewSmall)
                builder.setCustomBigContentView(viewBig)
                builder.setContentIntent(pendingIntent)
                builder.setCustomHeadsUpContentView(viewLast)
                builder.setContentTitle(context.getString(R.string.NotificationChannel_AccountsBalance_Title))
                builder.setContentText(context.getString(R.string.NotificationChannel_AccountsBalance_Title))
                // Ongoing only when the user chose to stop the notification from being swiped
                // away.
                builder.setOngoing(widgetNotificationItemSettings.isDoNotHideSwipe)
                builder.notify(context, NotificationIds.ACCOUNTS_WIDGET)
            }
        }
    }

}
