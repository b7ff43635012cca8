/*
 * Request that wraps the UserSettingsModel to save in its save_model field.
 */
package com.pellalix.budget.serverapi.model.usersettings;

import com.pellalix.budget.core.json.JSONModel;

public class SaveUserSettingsRequestModel extends JSONModel {

    public UserSettingsModel save_model;

}
