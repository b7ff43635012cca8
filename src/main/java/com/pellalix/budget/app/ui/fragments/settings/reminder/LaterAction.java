/*
 * Defines the choices offered in the reminder's "later" settings dialog, each pairing a localized
 * label with a string id that is the value stored in the reminder settings. forId maps a stored id
 * back to a constant and falls back to OneHour, so the settings screen always has a label to show.
 */
package com.pellalix.budget.app.ui.fragments.settings.reminder;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.fragments.settings.base.SettingsDialogItem;

public enum LaterAction implements SettingsDialogItem {
    HalsHour {
        @Override
        public String getDialogItemName(Context context) {
            return context.getString(R.string.Fragment_Settings_Reminder_LaterValue_HalfHour);
        }

        @Override
        public Object getDialogItemId() {
            return "30_minutes";
        }
    },

    OneHour {
        @Override
        public String getDialogItemName(Context context) {
            return context.getString(R.string.Fragment_Settings_Reminder_LaterValue_OneHour);
        }

        @Override
        public Object getDialogItemId() {
            return "1_hour";
        }
    },

    TwoHours {
        @Override
        public String getDialogItemName(Context context) {
            return context.getString(R.string.Fragment_Settings_Reminder_LaterValue_TwoHours);
        }

        @Override
        public Object getDialogItemId() {
            return "2_hours";
        }
    };


    /**
     * Scans in declaration order, and the ids are distinct, so at most one constant matches. A
     * null or unknown id such as "45_minutes" matches nothing and yields OneHour instead of null.
     */
    public static LaterAction forId(String id) {
        LaterAction[] laterActions = LaterAction.values();
        for (LaterAction a : laterActions) {
            if (a.getDialogItemId().equals(id)) {
                return a;
            }
        }
        // default
        return LaterAction.OneHour;
    }
}
