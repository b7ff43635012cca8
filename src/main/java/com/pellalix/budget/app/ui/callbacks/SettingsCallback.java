/*
 * Declares the two settings actions reported to the host, opening currencies and logging out.
 */
package com.pellalix.budget.app.ui.callbacks;

public interface SettingsCallback {
    void settingsCallback_Currencies();

    void settingsCallback_LogOut();
}
