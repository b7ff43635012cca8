/*
 * HTTP status codes the client reacts to, including several codes outside the standard set, plus a
 * check for which failures should make the client switch to another server endpoint.
 */
package com.pellalix.budget.serverapi.connectivity;

public class StatusCode {

    public static final int OK = 200;
    public static final int OK_CREATED = 201;
    public static final int OK_ACCEPTED = 202;
    public static final int OK_NO_CONTENT = 204;

    public static final int BAD_REQUEST = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int PAYMENT_REQUIRED = 402;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int METHOD_NOT_ALLOWED = 405;
    /**
     * OkHttpServerConnection maps this code to Reason.NotSupportedVersion.
     */
    public static final int I_AM_A_TEAPOT = 418;
    public static final int UPGRADE_REQUIRED = 426;
    //Client is too old and did not support required API anymore

    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int NOT_IMPLEMENTED = 501;

    public static final int SERVICE_TEMPORARY_UNAVAILABLE = 503;
    public static final int BAD_GATEWAY = 502;
    public static final int GATEWAY_TIMEOUT = 504;
    public static final int CONNECTION_TIMED_OUT = 522;
    public static final int ORIGIN_IS_UNREACHABLE = 523;
    public static final int TIMEOUT_OCCURRED = 524;
    public static final int SSL_HANDSHAKE_FAILED = 525;
    public static final int INVALID_SSL_CERTIFICATE = 526;

    /**
     * Returns true for 502, 504 and 522 through 526, which are the gateway, timeout and
     * certificate failures. It returns false for 500, 501 and 503, so a 503 keeps the current
     * endpoint. OkHttpServerConnection forces an endpoint refresh when this returns true.
     */
    public static final boolean codeRequiresRoundRobinServerChange(final int code) {
        switch (code) {
            case GATEWAY_TIMEOUT:
            case BAD_GATEWAY:
            case CONNECTION_TIMED_OUT:
            case TIMEOUT_OCCURRED:
            case ORIGIN_IS_UNREACHABLE:
            case SSL_HANDSHAKE_FAILED:
            case INVALID_SSL_CERTIFICATE:
                return true;
            default:
                return false;
        }
    }
}
