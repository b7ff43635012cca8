/*
 * Request carrying a single Firebase token string for the server.
 */
package com.pellalix.budget.serverapi.model.user;

import com.pellalix.budget.core.json.JSONModel;

public class SetFirebaseTokenRequestModel extends JSONModel
{
	public String firebase_token;
}
