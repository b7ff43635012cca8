/*
 * Hosts the user currency settings layout. It opens the new-currency chooser dialog right away
 * when the launching intent asks for it through KEY_IS_SHOW_SELECTOR_INSTANTLY.
 */
package com.pellalix.budget.app.ui.activities.settings;

import android.os.Bundle;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.settings.currencies.adddialog.NewCurrencyChooserFragment;
import com.pellalix.budget.app.utils.BundleUtil;

public class CurrencySettingsActivity extends AppActivity {

    /**
     * Intent extra key. A true value opens the chooser dialog on first creation, and a missing
     * extra counts as false.
     */
    public static final String KEY_IS_SHOW_SELECTOR_INSTANTLY = "KEY_IS_SHOW_SELECTOR_INSTANTLY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_currencies);

        setupDefaultToolbarWithBackButton();

        // This runs only on a fresh start. After recreation the fragment manager restores an open
        // dialog fragment by itself, so showing it again here would stack a second copy.
        if (savedInstanceState == null) {
            if (BundleUtil.getBoolean(getIntent(), KEY_IS_SHOW_SELECTOR_INSTANTLY, false)) {
                new NewCurrencyChooserFragment().show(getSupportFragmentManager(), null);
            }
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("User currencies");
    }
}
