/*
 * Listener that does nothing when a setting changes.
 */
package com.pellalix.budget.common.usersettings.impl;

import com.pellalix.budget.common.usersettings.UserSettingsListener;

public class UserSettingsListenerStub implements UserSettingsListener {
    @Override
    public void onUserSettingsChanged( String type, String name ) {
        //ignore
    }
}
