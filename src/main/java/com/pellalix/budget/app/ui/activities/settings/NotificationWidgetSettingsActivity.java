/*
 * Displays the notification widget bar settings layout under a back-button toolbar and names the
 * screen "Notification widget bar settings" for analytics.
 */
package com.pellalix.budget.app.ui.activities.settings;

import android.os.Bundle;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;

public class NotificationWidgetSettingsActivity extends AppActivity {

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        // The screen name string is the only input this activity gives the analytics factory.
        return analyticsFactory.createForScreen("Notification widget bar settings");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_notificationwidget);
        setupDefaultToolbarWithBackButton();
    }

}
