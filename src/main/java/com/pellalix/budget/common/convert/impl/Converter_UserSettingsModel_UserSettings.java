/*
 * Copies a server settings model into a local UserSettings row, carrying type, name, value and
 * version time without change; version_time is renamed to versionTime.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.UserSettings;
import com.pellalix.budget.serverapi.model.usersettings.UserSettingsModel;

public class Converter_UserSettingsModel_UserSettings extends Converter<UserSettingsModel, UserSettings>
{

    /** Default instance */
    public static final Converter<UserSettingsModel, UserSettings> INSTANCE = new Converter_UserSettingsModel_UserSettings();
    
    @Override
    protected UserSettings performConvert(UserSettingsModel input) throws Exception
    {
        // A fresh row is created on each call rather than reused.
        UserSettings userSettings = new UserSettings();
        userSettings.type = input.type;
        userSettings.name = input.name;
        userSettings.value = input.value;
        userSettings.versionTime = input.version_time;
        return userSettings;
    }

}
