/*
 * A server-call failure that carries a Reason; isError and the user-facing message both come from
 * that reason, so the reason must not be null.
 */
package com.pellalix.budget.serverapi.connectivity;

import android.content.Context;

public class ConnectionException extends Exception {

    private final Reason reason;

    public ConnectionException(Exception cause, Reason reason) {
        super(cause);
        this.reason = reason;
    }

    public ConnectionException(String cause, Reason reason) {
        super(cause);
        this.reason = reason;
    }

    public void logSelf() {
    }

    public boolean isError() {
        return reason.isError;
    }

    /**
     * Resolves the reason's string resource in the given context.
     */
    public String getNotificationMessage(final Context context) {
        return context.getString(reason.messageId);
    }
}
