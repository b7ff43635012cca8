/*
 * Shows the security settings layout under a back-button toolbar and reports the screen to
 * analytics as "Security settings".
 */
package com.pellalix.budget.app.ui.activities.settings;

import android.os.Bundle;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;

public class SecuritySettingsActivity extends AppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_settings);

        setupDefaultToolbarWithBackButton();
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        // This fixed screen name is the only value passed to the analytics factory.
        return analyticsFactory.createForScreen("Security settings");
    }
}
