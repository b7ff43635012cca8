package com.pellalix.budget.serverapi.model.authorization;

import com.pellalix.budget.core.json.JSONModel;

/**
 * token_id takes the place of login and password; the device fields match LoginRequestModel.
 */
public class GoogleLoginRequestModel extends JSONModel {

    /**
     * Generated specially for application, it is send from client to server to confirm ability to get account with this email
     */
    public String token_id;

    public Integer device_type_id;
    public String device_name;
    public String device_description;

}
