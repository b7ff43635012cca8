/*
 * Handles the two action buttons of the transaction reminder notification. createIntent builds the
 * broadcast PendingIntents for the later and dismiss actions, and onReceive routes each one back
 * here. Dismiss records the notification as no longer visible. Later cancels the shown
 * notification and sets a wake-up alarm that fires the trigger receiver after the user's chosen
 * delay. Both paths first report the tap to the analytics helper.
 */
package com.pellalix.budget.notification.daily.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pellalix.budget.app.system.dev.DevConstants;
import com.pellalix.budget.app.system.preferences.LocalPreferences;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.base.MessageLogger;
import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.notification.daily.TransactionNotificationServiceTriggerReceiver;
import com.pellalix.budget.notification.daily.TransactionReminderAnalytics;
import com.pellalix.budget.notification.daily.TransactionReminderSettings;

/**
 * receiver for notifications from trx reminder notification
 */
public class TransactionReminderBroadcastReceiver extends BroadcastReceiver {

    private static final MessageLogger messageLogger = MessageLogger.get("TransactionReminderBroadcastReceiver");
    static final String ACTION_LATER = "TransactionReminderBroadcastReceiver.ACTION_LATER";
    static final String ACTION_DISMISS = "TransactionReminderBroadcastReceiver.ACTION_DISMISS";

    /**
     * Intents are told apart by action, so the shared request code 0 still gives later and dismiss
     * separate PendingIntents; calling again for the same action reuses the existing one and
     * FLAG_UPDATE_CURRENT replaces its contents.
     */
    public static PendingIntent createIntent(Context context, String action) {
        Intent i = new Intent(action);
        // From Android 8.0, implicit broadcasts no longer reach manifest-declared receivers, so
        // the intent is made explicit on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            i.setClass(context, TransactionReminderBroadcastReceiver.class);
        }
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //User choose later
        if (ACTION_LATER.equals(intent.getAction())) {
            TransactionReminderAnalytics.laterClicked(context);

            //Cancel current notification
            messageLogger.message("Later received");
            doLater(context);
        }
        //User choose dismiss
        if (ACTION_DISMISS.equals(intent.getAction())) {
            TransactionReminderAnalytics.dismissed(context);

            messageLogger.message("Dismiss received");
            // Only the dismiss path clears this flag; the later path leaves it as it is.
            LocalPreferences.setBoolean(context, "KEY_TRANSACTION_NOTIFICATION_STATE_VISIBLE", false);
        }
    }

    /**
     * Any exception along the way is reported through RemoteException.handleStatic and swallowed,
     * so a failed cancel or schedule never crashes the receiver; the bean context is closed in
     * every case.
     */
    private void doLater(Context context) {
        BeanContext beanContext = BeanContext.getInstance(context);
        try {
            //Cancel notification
            beanContext.getNotificationCenter().getTransactionsNotificationService().cancelNotification();

            //Plan the next notification event
            AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent serviceIntent = TransactionNotificationServiceTriggerReceiver.buildPendingIntent(
                    context,
                    "TransactionNotificationServiceTriggerReceiver.ACTION_REMINDER_ON_LATER"
            );
            TransactionReminderSettings settings = beanContext.getBusinessService().getTransactionReminderSettings();

            //Schedule trigger in 'later time' millis
            long later = System.currentTimeMillis() + settings.getLaterTimeMillis();

            messageLogger.message("Scheduled later for " + settings.getLaterIntervalName());
            if (DevConstants.TESTER_MODE_TRANSACTION_NOTIFICATION) {
                later = System.currentTimeMillis() + TimeUnits.seconds(5L);
                DevConstants.log("OVERRIDE TRANSACTION REMINDER LATER SCHEDULE TO 5 SECONDS");
            }

            // Cancelling first drops any earlier later-alarm with the same intent, so repeated
            // taps leave only the newest time; RTC_WAKEUP wakes the device when the alarm is due.
            alarmService.cancel(serviceIntent);
            alarmService.set(AlarmManager.RTC_WAKEUP, later, serviceIntent);
        } catch (Exception ex) {
            RemoteException.handleStatic(ex);
        } finally {
            beanContext.close();
        }
    }
}
