/*
 * Copies a local UserSettings row into the server settings model, the reverse of the model-to-row
 * mapping. It moves type, name, value and version time and renames versionTime to version_time.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.UserSettings;
import com.pellalix.budget.serverapi.model.usersettings.UserSettingsModel;

public class Converter_UserSettings_UserSettingsModel extends Converter<UserSettings, UserSettingsModel>
{

    /** Default instance */
    public static final Converter<UserSettings, UserSettingsModel> INSTANCE = new Converter_UserSettings_UserSettingsModel();
    
    @Override
    protected UserSettingsModel performConvert(UserSettings input) throws Exception
    {
        // Each call returns a new model object, and the input row is only read.
        UserSettingsModel model = new UserSettingsModel();
        model.type = input.type;
        model.name = input.name;
        model.value = input.value;
        model.version_time = input.versionTime;
        return model;
    }

}
