/*
 * Password reset result, reduced to a single success flag.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;

public class ResetPasswordResponseModel extends JSONModel
{
	Boolean Success;
}
