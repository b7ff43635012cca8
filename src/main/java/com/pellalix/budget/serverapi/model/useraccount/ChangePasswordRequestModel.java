/*
 * Password change request holding the current password and the new one.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;

public class ChangePasswordRequestModel extends JSONModel
{
	public String OldPassword;
	public String NewPassword;
}
