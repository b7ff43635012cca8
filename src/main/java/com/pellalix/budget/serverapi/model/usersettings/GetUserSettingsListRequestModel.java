/*
 * Request body for listing user settings; its only field is the from_time timestamp.
 */
package com.pellalix.budget.serverapi.model.usersettings;

import com.pellalix.budget.core.json.JSONModel;

import org.joda.time.DateTime;

public class GetUserSettingsListRequestModel extends JSONModel {

    public DateTime from_time;

}
