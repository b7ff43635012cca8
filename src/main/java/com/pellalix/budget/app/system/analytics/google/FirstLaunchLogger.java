/*
 * Sends the first-launch event once, keeping a flag in private shared preferences. The flag is set
 * after the call even in demo mode, where CommonActions skips the send, so that launch is not
 * reported later.
 */
package com.pellalix.budget.app.system.analytics.google;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellalix.budget.app.system.dev.DevUtil;

public class FirstLaunchLogger {

    public static void checkFirstLaunch(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(DevUtil.makePrefix("FirstLaunchLogger") + "PREFERENCES", Context.MODE_PRIVATE);

        boolean logged = sharedPreferences.getBoolean("launch_logged", false);

        if (!logged) {
            CommonActions.firstLaunch(context);
            sharedPreferences.edit().putBoolean("launch_logged", true).apply();
        }
    }

}
