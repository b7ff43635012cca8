/*
 * Enumerates the reminder-condition choices shown in a settings dialog. Each constant supplies a
 * localized label from string resources and a string id. The id is the value written to and read
 * back from the reminder settings, and forId converts a stored id back into a constant.
 */
package com.pellalix.budget.app.ui.fragments.settings.reminder;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.fragments.settings.base.SettingsDialogItem;

public enum ReminderCondition implements SettingsDialogItem {
    Always {
        @Override
        public String getDialogItemName(Context context) {
            return context.getString(R.string.Fragment_Settings_Reminder_ConditionValue_Always);
        }

        @Override
        public Object getDialogItemId() {
            return "always";
        }
    },

    NoTransactionsDay {
        @Override
        public String getDialogItemName(Context context) {
            return context.getString(R.string.Fragment_Settings_Reminder_ConditionValue_OneDay);
        }

        @Override
        public Object getDialogItemId() {
            return "one_day";
        }
    },

    NoTransactionTwoDays {
        @Override
        public String getDialogItemName(Context context) {
            return context.getString(R.string.Fragment_Settings_Reminder_ConditionValue_TwoDays);
        }

        @Override
        public Object getDialogItemId() {
            return "two_days";
        }
    },

    ToTransactionsThreeDays {
        @Override
        public String getDialogItemName(Context context) {
            return context.getString(R.string.Fragment_Settings_Reminder_ConditionValue_ThreeDays);
        }

        @Override
        public Object getDialogItemId() {
            return "three_days";
        }
    };

    /**
     * Compares each constant's id with equals, so a null argument simply matches nothing. A null,
     * empty or unrecognized id such as "week" falls through to NoTransactionsDay, so callers never
     * get null and need no check.
     */
    public static ReminderCondition forId(String id) {
        ReminderCondition[] conditions = ReminderCondition.values();
        for (ReminderCondition condition : conditions) {
            if (condition.getDialogItemId().equals(id)) {
                return condition;
            }
        }
        // default
        return ReminderCondition.NoTransactionsDay;
    }
}
