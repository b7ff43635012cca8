/*
 * Hosts the settings screen. It inflates the layout with a back-button toolbar, reports analytics
 * under a fixed screen name and opens the currency settings. Log-out is routed one of two ways
 * depending on the action of the intent that started it, and exiting the demo takes the same
 * route.
 */
package com.pellalix.budget.app.ui.activities.settings;

import android.content.Intent;
import android.os.Bundle;

import com.pellalix.budget.R;
import com.pellalix.budget.app.launcher.DefaultLauncherActivity;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.callbacks.SettingsCallback;
import com.pellalix.budget.app.ui.fragments.demo.DemoExitDialogFragment;

/**
 * Hosts SettingsFragment. Opened by MainActivity for a result, or by the settings shortcut, where
 * nobody receives the result, so there it logs out by itself.
 */
public class SettingsActivity extends AppActivity implements SettingsCallback, DemoExitDialogFragment.Listener {

    /**
     * The action of the settings shortcut (MainShortcutHandler).
     */
    public static final String ACTION_FROM_DYNAMIC_SHORTCUT = "FROM_DYNAMIC_SHORTCUT";

    /**
     * Read by MainActivity, which turns it into the log-out.
     */
    public static final int RESULT_CODE_LOG_OUT = 981;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setupDefaultToolbarWithBackButton();
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        // This name is the one the analytics agent reports for this screen.
        return analyticsFactory.createForScreen("Settings screen");
    }

    @Override
    public void settingsCallback_Currencies() {
        startActivity(new Intent(this, CurrencySettingsActivity.class));
    }

    @Override
    public void settingsCallback_LogOut() {
        // Only the shortcut action logs out here; any other start, including a null action, hands
        // the log-out back to the caller through the result code.
        if (ACTION_FROM_DYNAMIC_SHORTCUT.equals(getIntent().getAction())) {
            try {
                ApplicationContext.getInstance(this).logOut();
                // NEW_TASK together with CLEAR_TASK removes every activity of the current task, so
                // the launcher starts fresh and back cannot return to this logged-out screen.
                Intent intent = new Intent(this, DefaultLauncherActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                // If logOut or the launch throws, finish is never reached, so the settings screen
                // stays open.
                handleException(e);
            }
        } else {
            // Only a caller that started this activity for a result sees this code; otherwise it
            // is dropped.
            setResult(RESULT_CODE_LOG_OUT);
            finish();
        }
    }

    @Override
    public void onDemoExitRequested() {
        // Exiting the demo is treated exactly as a log-out, so it also depends on how the activity
        // was started.
        settingsCallback_LogOut();
    }
}
