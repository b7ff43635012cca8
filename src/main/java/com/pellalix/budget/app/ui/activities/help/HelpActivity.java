/*
 * Hosts the help screen, with its layout and a toolbar that has a back button, and serves as the
 * help fragment's callback. When that callback asks for the starter wizard, the activity hands a
 * fixed result code back to its caller and closes.
 */
package com.pellalix.budget.app.ui.activities.help;

import android.os.Bundle;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.help.HelpFragment;

public class HelpActivity extends AppActivity implements HelpFragment.IActivity {
    public static final int RESULT_CODE_STARTER_WIZARD_REQUEST = 293;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setupDefaultToolbarWithBackButton();
    }

    @Override
    public void helpStarterWizard() {
        // A custom code lets the caller tell a wizard request apart from a plain back press, which
        // returns RESULT_CANCELED.
        setResult(RESULT_CODE_STARTER_WIZARD_REQUEST);
        finish();
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Help");
    }
}
