/*
 * Builds the PendingIntent that the sync alarm fires. On receipt it starts a sync through
 * SyncManager.startService, which applies the demo and login checks.
 */
package com.pellalix.budget.syncservices.sync;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pellalix.budget.common.base.Log;

public class SyncServiceTriggerReceiver extends BroadcastReceiver {

    private static final String ACTION = "SyncServiceTriggerReceiver.TRIGGER";

    public static PendingIntent createIntent(Context ctx, int requestCode) {
        Intent intent = new Intent(ACTION);
        // From Android 8, implicit broadcasts no longer reach manifest-declared receivers, so the
        // intent names this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setClass(ctx, SyncServiceTriggerReceiver.class);
        }

        // FLAG_UPDATE_CURRENT returns the existing PendingIntent for the same action and request
        // code, which lets SyncManager cancel it.
        return PendingIntent.getBroadcast(ctx, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Log.getInstance().message("SyncServiceTriggerReceiver: " + intent.getAction());
        SyncManager.startService(ctx);
    }
}
