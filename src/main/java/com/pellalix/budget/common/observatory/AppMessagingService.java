/*
 * Factory for outgoing messages and listener filters, plus release of a listener's registrations.
 */
package com.pellalix.budget.common.observatory;

public interface AppMessagingService {

    AppMessage newMessage();

    MessageFilter newFilter();

    void releaseListener(MessageListener listener);

}
