/*
 * Holds the string constants and name helpers that identify user settings by a type and a name,
 * grouped into one nested class per settings type. Some types use fixed names, while others derive
 * the name from an ID, a device ID or a currency code by plain toString or identity, so a name can
 * be turned back into its key where a reverse helper exists. UserSettingsListenerImpl matches
 * incoming type and name pairs against these constants.
 */
package com.pellalix.budget.common.usersettings;

import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;

/**
 * Contains types and names of user settings
 */
public class UserSettingsSpec {
    //////////////////////////////////////////////////////////////////////////////////////////////

    public static class TransactionReminder {
        /**
         * Type for the transaction reminder; a change to NAME_SETTINGS under it triggers the
         * notification setup in the listener.
         */
        public static final String TYPE = "transaction_reminder";
        public static final String NAME_SETTINGS = "reminder_settings";
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    public static class NumberKeyboard {
        public static final String TYPE = "number_keyboard";
        public static final String NAME_MODE = "mode";
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    public static class AccountSettings {
        public static final String TYPE = "account_settings";

        /**
         * The setting name is the account ID's string form, so obtainIdByName reverses it through
         * ID.fromString.
         */
        public static String obtainNameById(final ID accountId) {
            return accountId.toString();
        }

        /**
         * Expects a name produced by obtainNameById; the listener uses this to recover the account
         * from a changed setting's name.
         */
        public static ID obtainIdByName(final String accountName) {
            return ID.fromString(accountName);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Settings that are used as a flag - user has watched / seen something, etc, and we don't need to show it again.
     */
    public static class OnScreenSuggestionSettings {
        /**
         * Flags recorded once the user has seen a hint, so it is not shown again.
         */
        public static final String TYPE = "on_screen_suggestion";

        public static final String TRANSACTION_SAVED_BALLOON_COMMENT = "transaction_saved_balloon_comment";

        public static final String TRANSACTION_SAVED_BALLOON_DATE_TIME = "transaction_saved_balloon_date_time";

        public static final String NAME_NEW_BUDGET_ITEM = "new_budget_item";

        public static final String NAME_ADD_TRANSACTION_ON_OVERVIEW = "add_transaction_on_overview";
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    public static class StatisticsSettings {
        public static final String TYPE = "statistics_settings";

        /**
         * One statistics setting per budget, named by the budget ID's string form.
         */
        public static String obtainNameById(ID budgetId) {
            return budgetId.toString();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    public static class TransactionWizardSettings {
        public static final String TYPE = "transaction_wizard_settings";

        /**
         * One wizard setting per budget, named by the budget ID's string form, as for statistics.
         */
        public static String obtainNameById(ID budgetId) {
            return budgetId.toString();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    public static class CurrencyFormatSettings {
        public static final String TYPE = "currency_format_settings";

        /**
         * KEY_TYPE holds one of the VALUE_TYPE_ constants, which select how an amount's currency
         * is displayed as in the examples below.
         */
        public static final String KEY_TYPE = "type";

        //1,234.56 USD
        public static final String VALUE_TYPE_CODE = "code";

        //1,234.56 $
        public static final String VALUE_TYPE_MARK = "mark";

        //1,234.56 US Dollars
        public static final String VALUE_TYPE_SHORT_NATIVE_NAME = "short_native_name";

        /**
         * The currency code itself is the setting name, unchanged.
         */
        public static String obtainNameByCode(final String code) {
            return code;
        }
    }

    public static class DeviceSpecs {
        public static final String TYPE = "android_device_specs";

        /**
         * One settings entry per device, named by the device ID's string form.
         */
        public static final String nameFromDeviceId( DeviceId deviceId ) {
            return deviceId.toString();
        }
    }

    /**
     * A change to NAME_SETTINGS under this type makes the listener refresh the account widgets.
     */
    public static class NotificationWidgetSettings {
        public static final String TYPE = "notification_widget_bar_settings";

        public static final String NAME_SETTINGS = "notification_bar_widget";
    }
}
