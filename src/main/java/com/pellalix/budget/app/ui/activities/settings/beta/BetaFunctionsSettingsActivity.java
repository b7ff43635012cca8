/*
 * Shows one switch for the WizardTransactionCreator beta flag. The switch is set from the stored
 * value, and every toggle is saved straight back through BetaFunction.
 */
package com.pellalix.budget.app.ui.activities.settings.beta;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;

public class BetaFunctionsSettingsActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beta_settings);
        setupDefaultToolbarWithBackButton();

        SwitchCompat switchCompat = findViewById(R.id.Activity_BetaFunctions_Item_TransactionWizardCreator);
        // The stored state is applied before the listener is attached, so setting the initial
        // value does not write it back to preferences.
        switchCompat.setChecked(BetaFunction.WizardTransactionCreator.isEnabled(this));

        switchCompat = findViewById(R.id.Activity_BetaFunctions_Item_TransactionWizardCreator);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is persisted immediately with a synchronous commit, so the screen
                // needs no save step when it closes.
                BetaFunction.WizardTransactionCreator.setEnabled(buttonView.getContext(), isChecked);
            }
        });
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Beta settings");
    }

}
