/*
 * Shows the about screen behind AppAuthActivity with a back-button toolbar, and reports itself to
 * analytics under the screen name "About".
 */
package com.pellalix.budget.app.ui.activities.settings;

import android.os.Bundle;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppAuthActivity;

public class AboutActivity extends AppAuthActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        setupDefaultToolbarWithBackButton();
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        // This fixed string is the only per-screen value handed to the analytics factory here.
        return analyticsFactory.createForScreen("About");
    }

}
