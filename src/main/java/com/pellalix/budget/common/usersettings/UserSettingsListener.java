/*
 * Callback told the type and name of a changed user setting.
 */
package com.pellalix.budget.common.usersettings;

public interface UserSettingsListener {
    void onUserSettingsChanged( String type, String name );
}
