/*
 * Request carrying the email address to send a verification letter to.
 */
package com.pellalix.budget.serverapi.model.authorization;

import com.pellalix.budget.core.json.JSONModel;

public class ResendEmailVerificationRequestModel extends JSONModel{


    public String email;
}
