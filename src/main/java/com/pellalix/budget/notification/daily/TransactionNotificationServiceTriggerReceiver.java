/*
 * Bridges broadcasts to the reminder runner: buildPendingIntent wraps one of the receiver's two
 * actions in a broadcast PendingIntent, and onReceive turns that action into the runner's matching
 * action string, which is different from the receiver's own.
 */
package com.pellalix.budget.notification.daily;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class TransactionNotificationServiceTriggerReceiver extends BroadcastReceiver {

    public static final String ACTION_CHECK_REMINDER = "TransactionNotificationServiceTriggerReceiver.ACTION_CHECK_REMINDER";
    public static final String ACTION_REMINDER_ON_LATER = "TransactionNotificationServiceTriggerReceiver.ACTION_REMINDER_ON_LATER";

    public static PendingIntent buildPendingIntent(Context context, String action) {
        Intent intent = new Intent(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Starting with Android O the broadcast is made explicit.
            intent.setClass(context, TransactionNotificationServiceTriggerReceiver.class);
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls for the same action reuse
        // one PendingIntent, while the two actions produce distinct ones.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The work is queued on the runner's executor, so onReceive returns without running the
        // check itself.
        if (ACTION_CHECK_REMINDER.equals(intent.getAction())) {
            TransactionNotificationRunnerService.run(context, TransactionNotificationRunnerService.ACTION_CHECK_REMINDER);
        }
        if (ACTION_REMINDER_ON_LATER.equals(intent.getAction())) {
            TransactionNotificationRunnerService.run(context, TransactionNotificationRunnerService.ACTION_REMINDER_ON_LATER);
        }
    }

}
