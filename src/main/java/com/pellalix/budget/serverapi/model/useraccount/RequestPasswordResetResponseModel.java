/*
 * Password reset request result: a restore token and a success flag.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;

public class RequestPasswordResetResponseModel extends JSONModel
{
	String RestoreToken;
	Boolean Success;
}
