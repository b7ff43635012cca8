/*
 * Writes analytics log lines tagged with LOG_KEY; warnings are wrapped in a new Exception, so the
 * log also gets a stack trace of the call.
 */
package com.pellalix.budget.app.system.analytics;

import com.pellalix.budget.common.base.Log;

public final class AnalyticsLogger {

    static String LOG_KEY = "APP_ANALYTICS";

    public static void message(String message) {
        Log.getInstance().message(LOG_KEY + ": " + message);
    }

    public static void warning(String exception) {
        Log.getInstance().warning(new Exception(LOG_KEY + ": " + exception));
    }

    public static void warning(Exception exception) {
        Log.getInstance().warning(new Exception(LOG_KEY + ": Analytics warning", exception));
    }

}
