/*
 * Static helpers that read and write typed values in one private SharedPreferences file, named by
 * PREFS, reached through the application context. Every method holds the PREFS lock, so calls from
 * different threads run one at a time, and get re-enters the same lock. Getters return the
 * supplied default when the read throws. Setters remove the key before putting the new value and
 * commit synchronously. The string constants at the end are the keys callers pass in.
 */
package com.pellalix.budget.app.system.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellalix.budget.app.system.dev.DevUtil;
import com.pellalix.budget.core.id.ID;

public class LocalPreferences {

    /**
     * Serves as both the file name and the lock object; every method synchronizes on this one
     * String instance.
     */
    private static final String PREFS = DevUtil.makePrefix("LocalPreferences");

    /**
     * Uses the application context so the same preferences file is reached whatever Context the
     * caller holds.
     */
    private static SharedPreferences get(Context context) {
        synchronized (PREFS) {
            return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    /**
     * Clears every key in this file, including all keys listed below, and commits at once.
     */
    public static void clean(Context context) {
        synchronized (PREFS) {
            get(context).edit().clear().commit();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        synchronized (PREFS) {
            // A stored value of another type makes the platform getter throw ClassCastException,
            // which is turned into defaultValue here.
            try {
                return get(context).getBoolean(key, defaultValue);
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    /**
     * Removing then putting in one editor replaces the key even if it held another type; commit
     * blocks until the write finishes.
     */
    public static void setLong(Context context, String key, long value) {
        synchronized (PREFS) {
            get(context).edit().remove(key).putLong(key, value).commit();
        }
    }

    public static long getLong(Context context, String key, long defaultValue) {
        synchronized (PREFS) {
            try {
                return get(context).getLong(key, defaultValue);
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    public static void setInt(Context context, String key, int value) {
        synchronized (PREFS) {
            get(context).edit().remove(key).putInt(key, value).commit();
        }
    }

    public static int getInt(Context context, String key, int defaultValue) {
        synchronized (PREFS) {
            try {
                return get(context).getInt(key, defaultValue);
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    public static String getString(Context context, String key, String defaultValue) {
        synchronized (PREFS) {
            try {
                return get(context).getString(key, defaultValue);
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    public static void setBoolean(Context context, String key, boolean value) {
        synchronized (PREFS) {
            get(context).edit().remove(key).putBoolean(key, value).commit();
        }
    }

    /**
     * Unlike the other getters, an absent key returns null rather than defaultId; defaultId is
     * only returned when the read or ID.fromString throws.
     */
    public static ID getID(Context context, String key, ID defaultId) {
        synchronized (PREFS) {
            try {
                String s = get(context).getString(key, null);
                return s != null ? ID.fromString(s) : null;
            } catch (Exception e) {
                return defaultId;
            }
        }
    }

    public static void setID(Context context, String key, ID value) {
        synchronized (PREFS) {
            // A null ID is written as a null string.
            String s = value == null ? null : value.toString();
            get(context).edit().remove(key).putString(key, s).commit();
        }
    }

    public static void setString(Context context, String key, String value) {
        synchronized (PREFS) {
            get(context).edit().remove(key).putString(key, value).commit();
        }
    }

    // keys
    public static final String LOCAL_DATABASE_DICTIONARIES_VERSION = "LOCAL_DATABASE_DICTIONARIES_VERSION";

    /**
     * Each key's stored string equals its constant name; changing a string orphans values already
     * saved under the old key.
     */
    public static final String KEY_COUNT_USED_TRANSACTIONS_LAUNCHER = "KEY_COUNT_USED_TRANSACTIONS_LAUNCHER";
    public static final String KEY_COUNT_USED_TRANSACTIONS_NO_LAUNCHER = "KEY_COUNT_USED_TRANSACTIONS_NO_LAUNCHER";

    public static final String KEY_LAST_SHOWN_PAYMENT_AWAITING = "KEY_LAST_SHOWN_PAYMENT_AWAITING";
    public static final String KEY_WHEN_LAST_TIME_NOTIFIED_TRANSACTION_LAUNCHER = "KEY_WHEN_LAST_TIME_NOTIFIED_TRANSACTION_LAUNCHER";

    public static final String KEY_TRANSACTION_NOTIFICATION_STATE_IS_REMINDER = "KEY_TRANSACTION_NOTIFICATION_STATE_IS_REMINDER";
    public static final String KEY_TRANSACTION_NOTIFICATION_STATE_VISIBLE = "KEY_TRANSACTION_NOTIFICATION_STATE_VISIBLE";

    public static final String IS_SHOW_NEW_TRANSACTION_LAUNCHER_NOTIFICATION = "IS_SHOW_NEW_TRANSACTION_LAUNCHER_NOTIFICATION";

    public static final String TRANSACTION_KIND_SELECTOR_BUDGET_ID = "TRANSACTION_KIND_SELECTOR_BUDGET_ID";

    public static final String KEY_TRANSACTION_DEEP_LOADER_MAP = "KEY_TRANSACTION_DEEP_LOADER_MAP";

    public static final String KEY_WHEN_LAST_TIME_NOTIFIED_VERSION_IS_NOT_SUPPORTED = "KEY_WHEN_LAST_TIME_NOTIFIED_VERSION_IS_NOT_SUPPORTED";

    public static final String KEY_LAST_USER_SETTINGS_SYNC_FROM = "KEY_LAST_USER_SETTINGS_SYNC_FROM";

    public static final String KEY_WHEN_LAST_TIME_NOTIFIED_ABOUT_NEW_VERSION = "KEY_WHEN_LAST_TIME_NOTIFIED_ABOUT_NEW_VERSION";

    public static final String KEY_WHEN_LAST_TIME_NOTIFIED_VERSION_IS_DEPRECATED = "KEY_WHEN_LAST_TIME_NOTIFIED_VERSION_IS_DEPRECATED";

    public static final String KEY_SYNC_DATA_STATUS_IS_NEEDED = "KEY_SYNC_DATA_STATUS_IS_NEEDED";

    public static final String IS_NOTIFY_DEFAULT_CURRENCY_NOT_SET = "IS_NOTIFY_DEFAULT_CURRENCY_NOT_SET";
}
