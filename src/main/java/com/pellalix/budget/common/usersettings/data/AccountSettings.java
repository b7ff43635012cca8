/*
 * Wraps one account's SettingMap and exposes whether the available balance is displayed. The
 * constructor copies a value stored under an older key to the current key, then writes true as the
 * default if neither key held a value, saving after each write, so the key is present once
 * construction succeeds.
 */
package com.pellalix.budget.common.usersettings.data;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap;

public class AccountSettings {

    private static final String IS_DISPLAY_AVAILABLE_BALANCE = "display_available_balance";

    private final SettingMap settingMap;

    /**
     * Construction may write to and save the map, so it can throw DatabaseException.
     */
    public AccountSettings(SettingMap settingMap) throws DatabaseException {
        this.settingMap = settingMap;

        // Migrate an old value for display available balance to the new key
        if (!settingMap.has(IS_DISPLAY_AVAILABLE_BALANCE)) {
            // The old key is read only when the new key is absent, so a value already under the
            // new key is never overwritten.
            Boolean displayAvailableBalanceOldValue = settingMap.getBoolean("KEY_IS_DISPLAY_AVAILABLE_BALANCE");
            if (displayAvailableBalanceOldValue != null) {
                settingMap.set(IS_DISPLAY_AVAILABLE_BALANCE, displayAvailableBalanceOldValue.booleanValue());
                settingMap.save();
            }
        }

        // Set default value if setting is undefined
        if (!settingMap.has(IS_DISPLAY_AVAILABLE_BALANCE)) {
            settingMap.set(IS_DISPLAY_AVAILABLE_BALANCE, true);
            settingMap.save();
        }
    }

    public boolean isDisplayAvailableBalance() {
        // The true fallback matches the default written by the constructor.
        return settingMap.getBoolean(IS_DISPLAY_AVAILABLE_BALANCE, true);
    }

    public void setDisplayAvailableBalance(boolean isShow) throws RemoteException {
        try {
            settingMap.set(IS_DISPLAY_AVAILABLE_BALANCE, isShow);
            settingMap.save();
        } catch (Exception e) {
            // Any failure while setting or saving is rethrown as RemoteException.
            throw RemoteException.from(e);
        }
    }
}
