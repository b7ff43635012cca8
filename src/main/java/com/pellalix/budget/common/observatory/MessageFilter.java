package com.pellalix.budget.common.observatory;

public interface MessageFilter {

    /**
     * Actions accumulate across calls; a message passes if its action is any of them.
     */
    MessageFilter withAction(MsgAction... actions);

    /**
     * Replaces any earlier data type; only one is kept.
     */
    MessageFilter withDataType(MsgDataType dataType);

    /**
     * Id filter. A message without ids always matches the filter.
     * A null filter id matches any message
     */
    MessageFilter withId(Object id);

    /**
     * Registers the listener as a broadcast receiver until
     * {@link AppMessagingService#releaseListener(MessageListener)} is called
     */
    MessageFilter registerListener(MessageListener listener);

}
