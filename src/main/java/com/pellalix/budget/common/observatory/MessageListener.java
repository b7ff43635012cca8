/*
 * Callback invoked with each received message that passes its filter.
 */
package com.pellalix.budget.common.observatory;

public interface MessageListener {

    void onMessageReceived(AppMessage msg);

}
