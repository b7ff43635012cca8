/*
 * Collects actions, a data type and an id. On registerListener it turns the actions and data type
 * into an Android IntentFilter and hands the id to a new MessageListenerHolder, which applies it
 * to each message. The holder is added to the owning service so releaseListener can find it.
 */
package com.pellalix.budget.common.observatory.impl;

import android.content.Context;
import android.content.IntentFilter;

import com.pellalix.budget.common.observatory.MessageFilter;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;

import java.util.LinkedList;
import java.util.List;

final class MessageFilterImpl implements MessageFilter {

    private List<MsgAction> actions = new LinkedList<>();
    private MsgDataType dataType;
    private String id;

    private final Context context;
    private final AppMessagingServiceImpl service;

    public static MessageFilterImpl newInstance(Context context, AppMessagingServiceImpl service) {
        return new MessageFilterImpl(context, service);
    }

    MessageFilterImpl(Context context, AppMessagingServiceImpl service) {
        this.context = context;
        this.service = service;
    }

    @Override
    public MessageFilterImpl withAction(MsgAction... actions) {
        // Appends, so several calls accumulate actions.
        for (MsgAction action : actions) {
            this.actions.add(action);
        }

        return this;
    }

    @Override
    public MessageFilterImpl withDataType(MsgDataType dataType) {
        this.dataType = dataType;
        return this;
    }

    @Override
    public MessageFilterImpl withId(Object id) {
        // Replaces any earlier id; null removes id filtering.
        this.id = id == null ? null : id.toString();
        return this;
    }

    @Override
    public MessageFilterImpl registerListener(MessageListener listener) {
        // Reads the current settings, so changes after this call affect only later registrations;
        // each call adds a separate holder.
        IntentFilter filter = createIntentFilter();

        MessageListenerHolder holder = new MessageListenerHolder();
        holder.register(context, filter, id, listener);

        service.addHolder(holder);

        return this;
    }

    private IntentFilter createIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        for (MsgAction action : actions) {
            intentFilter.addAction(action.serialize());
        }

        // Android passes an Intent only when every one of its categories is in the filter, so with
        // no data type set, messages carrying a data type are not delivered.
        if (dataType != null) {
            intentFilter.addCategory(dataType.serialize());
        }

        return intentFilter;
    }

}
