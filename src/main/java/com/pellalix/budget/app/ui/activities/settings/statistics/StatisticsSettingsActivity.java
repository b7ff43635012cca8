/*
 * Shows the statistics settings layout with a back-button toolbar; analytics gets the screen name
 * "Time metric settings".
 */
package com.pellalix.budget.app.ui.activities.settings.statistics;

import android.os.Bundle;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;

public class StatisticsSettingsActivity extends AppActivity {

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        // The analytics name differs from the class name, so search for this string, not
        // "Statistics", when matching reports to this screen.
        return analyticsFactory.createForScreen("Time metric settings");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_settings_statistics);
        setupDefaultToolbarWithBackButton();
    }
}
