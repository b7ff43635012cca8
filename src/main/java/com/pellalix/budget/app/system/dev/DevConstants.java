/*
 * Holds developer flags as static constants. Each flag is produced by set, which returns the given
 * value and logs a warning under the "Budget" tag when it differs from the default, so any flag
 * left non-default shows up in the log.
 */
package com.pellalix.budget.app.system.dev;

import android.util.Log;

public class DevConstants {

    private static final boolean DEFAULT_TRUE = true;
    private static final boolean DEFAULT_FALSE = false;


    /**
     * The value equals the default, so set logs nothing for this flag.
     */
    public static final boolean TESTER_MODE_TRANSACTION_NOTIFICATION = set("TESTER_MODE_TRANSACTION_NOTIFICATION",
            DEFAULT_FALSE, DEFAULT_FALSE);


    public static void log(String message) {
        Log.w("Budget", "DevConstants caused trigger - " + message);
    }

    private static boolean set(String name, boolean defaultValue, boolean value) {
        if (defaultValue != value) {
            Log.w("Budget", "DevConstants SET " + name + " TO " + value + " WHEN DEFAULT IS " + defaultValue);
        }
        return value;
    }

}
