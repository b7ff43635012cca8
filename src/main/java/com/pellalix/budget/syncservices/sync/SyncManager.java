/*
 * Starts sync work either at once or through a one-shot alarm, and does nothing in demo mode or
 * while no user is logged in. startService queues a SyncService run. The alarm path fires
 * SyncServiceTriggerReceiver, which calls startService. Each SyncService run calls
 * scheduleNextExecute again, so a logged-in session keeps one alarm pending.
 */
package com.pellalix.budget.syncservices.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.core.demo.Demo;

public class SyncManager {

    /**
     * Scheduling always uses this code, so cancel finds the PendingIntent set before.
     */
    private static final int REQUEST_CODE = 1873;

    public static void startService(Context ctx) {
        if (Demo.isDemo(ctx)) {
            return;
        }

        boolean isLogged = ApplicationContext.isUserLoggedIn(ctx);
        if (isLogged) {
            SyncService.launch(ctx);
        }
    }

    public static void startServiceDelayed(Context ctx) {
        scheduleNextExecute(ctx, TimeUnits.seconds(10));
    }

    public static void scheduleNextExecute(Context ctx) {
        scheduleNextExecute(ctx, TimeUnits.minutes(45));
    }

    private static void scheduleNextExecute(Context ctx, long time) {
        if (Demo.isDemo(ctx)) {
            return;
        }

        try {
            boolean isLogged = ApplicationContext.isUserLoggedIn(ctx);
            if (isLogged) {
                AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                PendingIntent intent = SyncServiceTriggerReceiver.createIntent(ctx, REQUEST_CODE);

                // Cancelling first means a new call replaces the pending alarm instead of adding
                // another. ELAPSED_REALTIME alarms do not wake a sleeping device.
                alarmManager.cancel(intent);

                alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + time, intent);
            }
        } catch (Exception ex) {
            RemoteException.handleStatic(ex);
        }
    }
}
