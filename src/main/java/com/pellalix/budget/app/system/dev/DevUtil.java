/*
 * Reads and toggles developer settings kept in one SharedPreferences file named after this class's
 * canonical name, opened with mode 0. The build-type checks are fixed: isDevApp always returns
 * false and isProductionApp always returns true, so isSaveCrashOnSdCard always returns false
 * whatever is stored. Each toggle reads the current boolean, writes its inverse with a synchronous
 * commit, and then applies the effect elsewhere: the server toggle asks the application to reload
 * its server address, and the crash toggle updates UtilHolder.
 */
package com.pellalix.budget.app.system.dev;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.common.base.UtilHolder;

public class DevUtil {

    private static final String PREF_USE_LOCAL_SERVER = "useLocalServer";
    private static final String PREF_IS_SHOW_DEV_TEXT = "isShowDevText";
    private static final String PREF_DEV_DEMO_PREDEFINED = "devDemoPredefined";
    private static final String PREF_DEV_DEMO_PREDEFINED_VALUE = "devDemoPredefinedValue";
    private static final String PREF_IS_SAVE_CRASH_ON_SDCARD = "saveCrashOnSdcard";

    public static boolean isDevApp() {
        return false;
    }

    public static boolean isProductionApp() {
        return true;
    }

    /**
     * A missing preference counts as true, so by default the method returns null, meaning no
     * override. Only after the preference is toggled to false does it return the remote server
     * string resource.
     */
    public static String getOverrideServerAddress(Context context) throws Exception {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DevUtil.class.getCanonicalName(), 0);
        boolean isUseLocalServer = sharedPreferences.getBoolean(PREF_USE_LOCAL_SERVER, true);
        if (isUseLocalServer) {
            return null;
        } else {
            // off local server, select remote
            return context.getString(R.string.app_remote_server);
        }
    }


    public static void toggleUseLocalServer(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DevUtil.class.getCanonicalName(), 0);
        boolean isUseLocalServer = sharedPreferences.getBoolean(PREF_USE_LOCAL_SERVER, true);
        Editor edit = sharedPreferences.edit();
        edit.putBoolean(PREF_USE_LOCAL_SERVER, !isUseLocalServer);
        // Commit is synchronous, so the new value is already stored when the application reloads
        // its server address. The application context must be an ApplicationContext for the cast
        // to succeed.
        edit.commit();
        ((ApplicationContext) context.getApplicationContext()).loadServerAddress(true);
    }

    private static boolean isShowDevText(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DevUtil.class.getCanonicalName(), 0);
        // A missing entry counts as true, the same default that toggleShowDevVersionText uses, so
        // the first toggle stores false.
        boolean isShowDevText = sharedPreferences.getBoolean(PREF_IS_SHOW_DEV_TEXT, true);
        return isShowDevText;
    }

    public static void toggleShowDevVersionText(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(DevUtil.class.getCanonicalName(), 0);
        boolean isShowDevText = sharedPreferences.getBoolean(PREF_IS_SHOW_DEV_TEXT, true);
        Editor edit = sharedPreferences.edit();
        edit.putBoolean(PREF_IS_SHOW_DEV_TEXT, !isShowDevText);
        edit.commit();
    }

    public static void setDevDemoSetupPredefined(Context context, boolean predefined) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DevUtil.class.getCanonicalName(), 0);
        Editor edit = sharedPreferences.edit();
        edit.putBoolean(PREF_DEV_DEMO_PREDEFINED, predefined);
        edit.commit();
    }

    public static void setDevDemoSetupPredefinedValue(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DevUtil.class.getCanonicalName(), 0);
        Editor edit = sharedPreferences.edit();
        edit.putString(PREF_DEV_DEMO_PREDEFINED_VALUE, value);
        edit.commit();
    }

    public static boolean getDevDemoSetupPredefined(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DevUtil.class.getCanonicalName(), 0);
        return sharedPreferences.getBoolean(PREF_DEV_DEMO_PREDEFINED, false);
    }

    public static String getDevDemoSetupPredefinedValue(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DevUtil.class.getCanonicalName(), 0);
        // Returns the empty string when no value has been stored.
        return sharedPreferences.getString(PREF_DEV_DEMO_PREDEFINED_VALUE, "");
    }

    public static boolean isSaveCrashOnSdCard(Context context) {
        if (!isProductionApp()) {
            return context.getSharedPreferences(DevUtil.class.getCanonicalName(), 0)
                    .getBoolean(PREF_IS_SAVE_CRASH_ON_SDCARD, true);
        } else {
            return false;
        }
    }

    public static void toggleSaveCrashOnSdcard(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DevUtil.class.getCanonicalName(), 0);
        // Reads the crash-on-sdcard flag and treats a missing entry as true.
        boolean isShowDevText = sharedPreferences.getBoolean(PREF_IS_SAVE_CRASH_ON_SDCARD, true);
        Editor edit = sharedPreferences.edit();
        edit.putBoolean(PREF_IS_SAVE_CRASH_ON_SDCARD, !isShowDevText).commit();

        // Passes the effective value rather than the stored one. Because isProductionApp is true,
        // this is always false, and the toggle changes only the stored preference.
        UtilHolder.getInstance().setSaveCrashOnSdcard(isSaveCrashOnSdCard(context));
    }

    /**
     * For example, appId "x" gives "net.dalronix.budget.x.".
     */
    public static String makePrefix(String appId) {
        // appId is not checked; by Java string concatenation, a null appId becomes the text "null"
        // inside the prefix.
        return "net.dalronix.budget." + appId + ".";
    }

}
