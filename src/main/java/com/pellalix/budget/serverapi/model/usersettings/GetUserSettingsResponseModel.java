/*
 * Response that wraps one UserSettingsModel in its user_settings field.
 */
package com.pellalix.budget.serverapi.model.usersettings;

import com.pellalix.budget.core.json.JSONModel;

public class GetUserSettingsResponseModel extends JSONModel {
    public UserSettingsModel user_settings;

}
