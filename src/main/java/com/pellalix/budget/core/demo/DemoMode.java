/*
 * Keeps the demo-mode flag in private SharedPreferences and caches it in memory. The preferences
 * file name comes from DevUtil.makePrefix applied to the class name. enable and disable write the
 * flag synchronously and then update the cache. A DemoSingletonHolder is created on first request.
 */
package com.pellalix.budget.core.demo;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellalix.budget.app.system.dev.DevUtil;
import com.pellalix.budget.core.demo.stubs.DemoSingletonHolder;

public class DemoMode {

    private static final String KEY_IS_ENABLED = "KEY_IS_ENABLED";

    private final Context context;

    /**
     * A null value means the flag has not yet been read from preferences.
     */
    private volatile Boolean isEnabled;
    private volatile DemoSingletonHolder demoSingletonHolder;

    public DemoMode(Context context) {
        this.context = context;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(DevUtil.makePrefix(DemoMode.class.getSimpleName()), Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        if (isEnabled == null) {
            // A missing key reads as false, so a fresh install starts outside demo mode.
            isEnabled = getPrefs().getBoolean(KEY_IS_ENABLED, false);
        }
        return isEnabled;
    }

    public void enable() {
        // The previous state is checked before writing, so runDemoMode runs only on an off-to-on
        // change.
        if (!isEnabled()) runDemoMode();
        // commit writes synchronously, so the stored flag is on disk before enable returns.
        getPrefs().edit().putBoolean(KEY_IS_ENABLED, true).commit();
        isEnabled = true;
    }

    public void disable() {
        getPrefs().edit().putBoolean(KEY_IS_ENABLED, false).commit();
        if (isEnabled()) dropDemoMode();
        isEnabled = false;
    }

    public DemoSingletonHolder getDemoSingletonHolder() {
        // Built once with the stored context and reused on later calls.
        if (demoSingletonHolder == null) {
            demoSingletonHolder = new DemoSingletonHolder(context);
        }
        return demoSingletonHolder;
    }

    private void runDemoMode() {
    }

    private void dropDemoMode() {
    }

}
