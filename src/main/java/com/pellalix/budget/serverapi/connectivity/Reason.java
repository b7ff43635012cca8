/*
 * Classifies why a server call failed or was not attempted. Each constant holds a string resource
 * for the user message, a plain log text and an error flag; only InternalError is flagged as an
 * error, and the rest are expected conditions.
 */
package com.pellalix.budget.serverapi.connectivity;

import com.pellalix.budget.R;

/**
 * Reasons for on going (or not going) to server
 */
public enum Reason {

    NetworkError(R.string.Connectivity_Error_NetworkError, "Network error", false),
    NoConnection(R.string.Connectivity_Error_NoConnection, "No connection", false),
    ServiceTemporaryUnavailable(R.string.Connectivity_Error_ServiceTemporaryUnavailable, "Server temporary unavailable", false),
    PaymentRequired(R.string.Connectivity_Error_PaymentRequired, "Payment required", false),
    NotSupportedVersion(R.string.Connectivity_Error_NotSupportedApi, "Services API not supported", false),
    AuthorizationFailed(R.string.Connectivity_Error_AuthorizationFailed, "Authorization failed", false),
    InternalError(R.string.Connectivity_Error_InternalError, "System error", true)
    ;

    /**
     * Resolved by ConnectionException.getNotificationMessage.
     */
    public final int messageId;
    public final String logMessage;
    /**
     * Read by ConnectionException.isError.
     */
    public final boolean isError;

    Reason(int messageId, String logMessage, boolean isError) {
        this.messageId = messageId;
        this.logMessage = logMessage;
        this.isError = isError;
    }
}
