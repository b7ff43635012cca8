/*
 * Password login request carrying the login and password together with the type, name and
 * description of the device signing in.
 */
package com.pellalix.budget.serverapi.model.authorization;

import com.pellalix.budget.core.json.JSONModel;

public class LoginRequestModel extends JSONModel {

    public String login;
    public String password;

    public Integer device_type_id;
    public String device_name;
    public String device_description;

}
