/*
 * Typed access to the notification widget's stored settings, under three keys in a SettingMap:
 * enabled, keep on swipe, and number of accounts to show. Getters fall back to false, false and 3
 * when a key is absent. Each setter writes one key and saves the map at once. A failure is passed
 * to RemoteException.handleStatic rather than thrown to the caller.
 */
package com.pellalix.budget.app.ui.fragments.settings.notificationwidget;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap;

public class WidgetNotificationItemSettings {

    /**
     * Bounds for the account count. This class does not enforce them; callers clamp before calling
     * setNumberAccounts.
     */
    public static final int MIN_NUMBER_OF_ACCOUNTS = 3;
    public static final int MAX_NUMBER_OF_ACCOUNTS = 10;

    private static final String IS_WIDGET_ENABLED = "is_widget_enabled";
    private static final String DO_NOT_HIDE_ON_SWIPE = "do_not_hide_on_swipe";
    private static final String NUMBER_ACCOUNTS_TO_SHOW = "number_accounts_no_show";

    /**
     * The default equals the minimum, so a fresh install shows 3 accounts and the minus button
     * starts disabled.
     */
    private static final int DEFAULT_NUMBER_OF_ACCOUNTS = MIN_NUMBER_OF_ACCOUNTS;

    private final SettingMap settingMap;

    public WidgetNotificationItemSettings(SettingMap settingMap) {
        this.settingMap = settingMap;
    }

    public boolean isEnabled() {
        return settingMap.getBoolean(IS_WIDGET_ENABLED, false);
    }

    public void setEnabled(boolean isEnabled) {

        try {
            settingMap.set(IS_WIDGET_ENABLED, isEnabled);
            // Saving right after each set means every toggle or step is persisted on its own,
            // without a separate save step.
            settingMap.save();
        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }

    }

    public boolean isDoNotHideSwipe() {
        return settingMap.getBoolean(DO_NOT_HIDE_ON_SWIPE, false);
    }

    public void setDoNotHideOnSwipe(boolean doNotHideOnSwipe) {

        try {
            settingMap.set(DO_NOT_HIDE_ON_SWIPE, doNotHideOnSwipe);
            settingMap.save();
        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }

    }

    public int getNumberAccounts() {
        return settingMap.getInt(NUMBER_ACCOUNTS_TO_SHOW, DEFAULT_NUMBER_OF_ACCOUNTS);
    }

    /**
     * Stores the given value as is; no range check happens here.
     */
    public void setNumberAccounts(int numberAccounts) {

        try {
            settingMap.set(NUMBER_ACCOUNTS_TO_SHOW, numberAccounts);
            settingMap.save();
        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }

    }

}
