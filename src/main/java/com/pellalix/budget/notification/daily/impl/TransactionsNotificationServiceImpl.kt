/*
 * Builds and posts the transactions notification in reminder or plain wording, and records in
 * local preferences whether it is visible and which wording it used. showNotification and
 * showReminder post with sound, subject to the user's sound setting, and log analytics.
 * restoreNotification reposts silently from the saved state. cancelNotification removes the
 * notification and clears the visible flag. All of these use the same notification id.
 */
package com.pellalix.budget.notification.daily.impl

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager

import androidx.core.app.NotificationCompat

import com.pellalix.budget.R
import com.pellalix.budget.app.notifications.NotificationChannels
import com.pellalix.budget.app.notifications.notify
import com.pellalix.budget.app.system.preferences.LocalPreferences
import com.pellalix.budget.app.ui.activities.main.MainActivity
import com.pellalix.budget.app.ui.activities.settings.ReminderSettingsActivity
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.businessservices.ex.RemoteException
import com.pellalix.budget.common.util.ContextUtils
import com.pellalix.budget.core.BeanContext
import com.pellalix.budget.notification.daily.TransactionReminderAnalytics
import com.pellalix.budget.notification.daily.TransactionReminderSettings
import com.pellalix.budget.notification.daily.TransactionsNotificationService

class TransactionsNotificationServiceImpl(private val beanContext: BeanContext) : TransactionsNotificationService {

    override fun restoreNotification() {
        // Reposts only if the last recorded state was visible. The stored reminder flag brings
        // back the same wording, and sound is off, so a restore is silent.
        if (LocalPreferences.getBoolean(beanContext.context, "KEY_TRANSACTION_NOTIFICATION_STATE_VISIBLE", false)) {
            showNotificationInner(
                LocalPreferences.getBoolean(beanContext.context, "KEY_TRANSACTION_NOTIFICATION_STATE_IS_REMINDER", false), false
            )
        }
    }

    override fun showNotification() {
        showNotificationInner(false, true)
        // Analytics are logged only for fresh shows, never for restores.
        TransactionReminderAnalytics.shown(beanContext.context)
    }

    override fun showReminder() {
        showNotificationInner(true, true)
        TransactionReminderAnalytics.shown(beanContext.context)
    }

    private fun showNotificationInner(isReminder: Boolean, withSound: Boolean) {
        try {
            val context: Context = beanContext.context
            // Both wordings go through the reminders channel.
            val builder: NotificationCompat.Builder = NotificationChannels.reminders.buildNotification(context)

            builder.setSmallIcon(R.drawable.ic_info_outline_white_24dp)
            builder.color = ContextUtils.getColor(context, R.color.App_Primary)

            if (isReminder) {
                builder.setContentTitle(context.getString(R.string.Notification_TransactionsReminder_Title))
                builder.setContentText(context.getString(R.string.Notification_TransactionsReminder_Description))
            } else {
                builder.setContentTitle(context.getString(R.string.Notification_TransactionsNotification_Title))
                builder.setContentText(context.getString(R.string.Notification_TransactionsNotification_Description))
            }

            // Tapping the notification body removes it.
            builder.setAutoCancel(true)
            builder.priority = NotificationCompat.PRIORITY_HIGH

            // The Later action goes to the reminder broadcast receiver with its own action string.
            builder.addAction(
                R.drawable.ic_access_time_black_24dp, context.getString(R.string.Notification_TransactionsReminder_ActionLater),
                TransactionReminderBroadcastReceiver.createIntent(context, "TransactionReminderBroadcastReceiver.ACTION_LATER")
            )

            // Both activity pending intents use request code 0 with FLAG_UPDATE_CURRENT. They
            // target different activity classes, so the intents differ and one does not overwrite
            // the other.
            var intent: Intent = Intent(context, ReminderSettingsActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.action = "ACTION_LAUNCHED_FROM_REMINDER"
            builder.addAction(
                R.drawable.ic_menu_settings, context.getString(R.string.Notification_TransactionsReminder_ActionSettings),
                PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )

            // Reuses the variable for the content intent. Tapping the body opens MainActivity with
            // the same action marker the settings action uses.
            intent = Intent(context, MainActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.action = "ACTION_LAUNCHED_FROM_REMINDER"
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )

            // When the user dismisses the notification, the receiver gets the dismiss action.
            builder.setDeleteIntent(
                TransactionReminderBroadcastReceiver.createIntent(context, "TransactionReminderBroadcastReceiver.ACTION_DISMISS")
            )

            if (withSound) {
                // The settings lookup has its own try, so a failure to read them only drops the
                // sound and the notification is still posted.
                try {
                    val businessService: BusinessService = beanContext.getBusinessService()
                    val reminderSettings: TransactionReminderSettings = businessService.getTransactionReminderSettings()
                    if (reminderSettings.isSoundEnabled()) {
                        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    }
                } catch (e: Exception) {
                    RemoteException.handleStatic(e)
                }
            }

            // cancelNotification removes the notification by this same id.
            builder.notify(context, 12993)
            // The state is saved only after a successful post, because any exception above skips
            // these writes.
            LocalPreferences.setBoolean(context, "KEY_TRANSACTION_NOTIFICATION_STATE_VISIBLE", true)
            LocalPreferences.setBoolean(context, "KEY_TRANSACTION_NOTIFICATION_STATE_IS_REMINDER", isReminder)
        } catch (e: Exception) {
            RemoteException.handleStatic(e)
        }
    }

    override fun cancelNotification() {
        (beanContext.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(12993)
        LocalPreferences.setBoolean(beanContext.context, "KEY_TRANSACTION_NOTIFICATION_STATE_VISIBLE", false)
    }

}
