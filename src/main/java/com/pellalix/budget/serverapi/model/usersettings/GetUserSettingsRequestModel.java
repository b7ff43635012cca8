/*
 * Request for a single user setting, picked out by its name and type strings.
 */
package com.pellalix.budget.serverapi.model.usersettings;

import com.pellalix.budget.core.json.JSONModel;

public class GetUserSettingsRequestModel extends JSONModel {

    public String name;
    public String type;
}
