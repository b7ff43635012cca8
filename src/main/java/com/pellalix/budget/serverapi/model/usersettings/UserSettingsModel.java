/*
 * One setting as name, type and string value, stamped with version_time; the response and save
 * models wrap it.
 */
package com.pellalix.budget.serverapi.model.usersettings;

import com.pellalix.budget.core.json.JSONModel;

import org.joda.time.DateTime;

public class UserSettingsModel extends JSONModel {

    public String name;
    public String type;
    public String value;

    public DateTime version_time;

}
