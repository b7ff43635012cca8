/*
 * Hands out messages and filters bound to one context, and keeps a registry of the listener
 * holders that filters register so releaseListener can unregister them.
 */
package com.pellalix.budget.common.observatory.impl;

import android.content.Context;

import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.AppMessagingService;
import com.pellalix.budget.common.observatory.MessageFilter;
import com.pellalix.budget.common.observatory.MessageListener;

import java.util.LinkedList;
import java.util.List;

public class AppMessagingServiceImpl implements AppMessagingService {

    private List<MessageListenerHolder> holders = new LinkedList<>();
    private final Context context;

    public AppMessagingServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public AppMessage newMessage() {
        return new AppMessageImpl(context);
    }

    @Override
    public MessageFilter newFilter() {
        return MessageFilterImpl.newInstance(context, this);
    }

    void addHolder(MessageListenerHolder holder) {
        holders.add(holder);
    }

    @Override
    public void releaseListener(MessageListener listener) {
        // Matches are collected first and removed after the loop, since removing from holders
        // while iterating it would throw ConcurrentModificationException. Matching is by
        // reference, so every holder of the same listener is released, and an unknown listener
        // changes nothing.
        List<MessageListenerHolder> remove = new LinkedList<>();
        for (MessageListenerHolder holder : holders) {
            if (holder.isListenerAssigned(listener)) {
                holder.release();
                remove.add(holder);
            }
        }

        holders.removeAll(remove);
    }

}
