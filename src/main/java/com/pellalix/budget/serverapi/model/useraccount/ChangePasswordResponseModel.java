/*
 * Password change result: a success flag, and a flag for an incorrect old password.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;

public class ChangePasswordResponseModel extends JSONModel
{
	public Boolean Success;
	public Boolean OldPasswordIsIncorrect;
}
