/*
 * Cancels any alarms still registered for five service intents named by class string, looking each
 * one up without creating it.
 */
package com.pellalix.budget.app.system;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class OldVersionCompat {

	static void fix(Context context) {
		try {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			Intent intentSync = new Intent();
			intentSync.setClassName(context.getPackageName(), "com.pellalix.budget.syncservices.sync.SyncService");
			// FLAG_NO_CREATE returns a matching existing PendingIntent or null, so nothing new is
			// registered. A match needs the same component, action and request code used when the
			// alarm was set, and cancelling that intent removes the alarm.
			PendingIntent pendingIntentSync = PendingIntent.getService(context, 1872, intentSync, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntentSync != null) {
                alarmManager.cancel(pendingIntentSync);
            }

			Intent intentCacheInvalidator = new Intent();
			intentCacheInvalidator.setClassName(context.getPackageName(), "com.pellalix.budget.cache.invalidator.CacheInvalidatorService");
			PendingIntent pendingIntentCacheInvalidator = PendingIntent.getService(context, 3762, intentCacheInvalidator, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntentCacheInvalidator != null) {
                alarmManager.cancel(pendingIntentCacheInvalidator);
            }

			Intent intentCheckReminder = new Intent();
			intentCheckReminder.setClassName(context.getPackageName(), "com.pellalix.budget.notification.daily.TransactionNotificationRunnerService");
			intentCheckReminder.setAction("ACTION_CHECK_REMINDER");
			// Both reminder lookups use request code 0 and differ only by action, so each one
			// finds its own intent.
			PendingIntent pendingIntentCheckReminder = PendingIntent.getService(context, 0, intentCheckReminder, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntentCheckReminder != null){
                alarmManager.cancel(pendingIntentCheckReminder);
            }

			Intent intentRemindMeLater = new Intent();
			intentRemindMeLater.setClassName(context.getPackageName(), "com.pellalix.budget.notification.daily.TransactionNotificationRunnerService");
			intentRemindMeLater.setAction("ACTION_REMINDER_ON_LATER");
			PendingIntent pendingRemindMeLater = PendingIntent.getService(context, 0, intentRemindMeLater, PendingIntent.FLAG_NO_CREATE);
            if (pendingRemindMeLater != null){
                alarmManager.cancel(pendingRemindMeLater);
            }

			Intent intentRefreshAmounts = new Intent();
			intentRefreshAmounts.setClassName(context.getPackageName(), "com.pellalix.budget.databaseservices.background.RefreshAccountAmountsService");
			intentRefreshAmounts.setAction("ACTION_REMINDER_ON_LATER");
			PendingIntent pendingRefreshAmounts = PendingIntent.getService(context, 5928, intentRefreshAmounts, PendingIntent.FLAG_NO_CREATE);
			if (pendingRefreshAmounts != null){
				alarmManager.cancel(pendingRefreshAmounts);
			}
		} catch (Exception e){
			Log.w("OldVersionCompat", e);
		}
	}
}
