/*
 * Shows the reminder settings layout. When the activity is opened with
 * ACTION_LAUNCHED_FROM_REMINDER, it records that the reminder's settings entry was used and
 * dismisses the transaction notification. Analytics reports the screen as "Reminder settings".
 */
package com.pellalix.budget.app.ui.activities.settings;

import android.content.Intent;
import android.os.Bundle;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.notification.daily.TransactionReminderAnalytics;

public class ReminderSettingsActivity extends AppActivity {

    /**
     * Intent action that marks a launch from the transaction reminder; any other action, or none,
     * skips the reminder handling below.
     */
    public static final String ACTION_LAUNCHED_FROM_REMINDER = "ACTION_LAUNCHED_FROM_REMINDER";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_reminder);

        setupDefaultToolbarWithBackButton();
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Reminder settings");
    }

    @Override
    protected void onIntentShot(Intent intent) {
        super.onIntentShot(intent);
        // Calling equals on the constant keeps an intent with a null action from throwing.
        if (ACTION_LAUNCHED_FROM_REMINDER.equals(intent.getAction())) {
            TransactionReminderAnalytics.settingsClicked(this);

            // Cancelling here removes the reminder notification once the user has followed it into
            // settings.
            getBeanContext().getNotificationCenter()
                    .getTransactionsNotificationService().cancelNotification();
        }
    }
}
