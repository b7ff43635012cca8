/*
 * Response that returns a UserSettingsModel in result_model after a save.
 */
package com.pellalix.budget.serverapi.model.usersettings;

import com.pellalix.budget.core.json.JSONModel;

public class SaveUserSettingsResponseModel extends JSONModel {
    public UserSettingsModel result_model;
}
