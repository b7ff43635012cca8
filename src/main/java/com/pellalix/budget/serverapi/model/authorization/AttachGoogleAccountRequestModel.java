package com.pellalix.budget.serverapi.model.authorization;

import com.pellalix.budget.core.json.JSONModel;

/**
 * Request to link a Google account; it carries only the token_id.
 */
public class AttachGoogleAccountRequestModel extends JSONModel {

    /**
     * Generated specially for application, it is send from client to server to confirm ability to get account with this email
     */
    public String token_id;

}
