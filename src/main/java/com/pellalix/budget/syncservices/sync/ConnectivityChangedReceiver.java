/*
 * Logs every broadcast it receives, with its action, and passes the context to
 * ConnectivityChangedHandlerKt.onConnectivityStatusChanged without checking which action arrived.
 */
package com.pellalix.budget.syncservices.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pellalix.budget.common.base.Log;

public class ConnectivityChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.getInstance().message("ConnectivityChangedReceiver: " + intent.getAction());
        ConnectivityChangedHandlerKt.onConnectivityStatusChanged(context);
    }
}
