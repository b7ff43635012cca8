/*
 * Binds one listener to one dynamically registered broadcast receiver, and holds the context and
 * id filter until release unregisters the receiver and clears them.
 */
package com.pellalix.budget.common.observatory.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;

class MessageListenerHolder {

    private MessageListener listener;
    private Context context;
    private String filterId;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppMessage msg = AppMessageImpl.from(context, intent);
            // Delivers when no id filter is set, the message has no ids, or any of its ids equals
            // the filter id; for example, filter "5" passes messages with ids [] or ["3","5"] but
            // not ["3"].
            if (filterId == null || msg.isMatchId(null) || msg.isMatchId(filterId)) {
                listener.onMessageReceived(msg);
            }
        }
    };

    final void register(Context context, IntentFilter filter, String filterId, MessageListener listener) {
        this.listener = listener;
        this.context = context;
        this.filterId = filterId;

        // Not exported, so only broadcasts from inside this app reach it. Below API 33 a
        // signature permission that only this app holds keeps other apps' broadcasts out.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    boolean isListenerAssigned(MessageListener listener) {
        // Reference comparison, not equals.
        return listener == this.listener;
    }

    final void release() {
        // Must follow register, since context is only set there; the fields are then cleared so
        // the holder stops referencing the listener and context.
        context.unregisterReceiver(receiver);

        listener = null;
        filterId = null;
        context = null;
    }


}
