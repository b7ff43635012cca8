package com.pellalix.budget.common.observatory;

import android.os.Bundle;

import java.util.List;

/**
 * Message between app components, sent as a broadcast Intent.
 */
public interface AppMessage {

    /**
     * Each with* call sets a field on the same message and returns it.
     */
    AppMessage withAction(MsgAction action);

    /**
     * Shortcut for EntityUpdated and EntityDeleted. If Object is null means EntityDeleted
     */
    AppMessage withActionResult(Object result);

    AppMessage withDataType(MsgDataType dataType);

    /**
     * Unique ID of the object. If there are no
     * certain Object related with the message should be nullable
     */
    AppMessage withId(Object id);

    /**
     * Flag that determines whereas the described action is finished
     */
    AppMessage withFinished(boolean isFinished);

    /**
     * Flag that indicates was described action finished with success or not
     */
    AppMessage withSuccessState(boolean isSuccess);

    /**
     * Additional data if any
     */
    AppMessage withData(Bundle data);

    /**
     * Send message
     */
    void send();

    /**
     * Test action equals. A null action matches only a message without action
     */
    boolean isMatch(MsgAction action);

    /**
     * Test data type equals. A null dataType matches only a message without data type
     */
    boolean isMatch(MsgDataType dataType);

    /**
     * Test id equals. If tested id is null will match when no ids defined
     */
    boolean isMatchId(Object id);

    /**
     * Ids are kept as the toString form of what withId received.
     */
    List<String> getIds();

    /**
     * Both flags default to true when never set or missing from a received message.
     */
    boolean isFinished();

    boolean isSuccess();

    /**
     * Null when no data was attached.
     */
    Bundle getData();

}
