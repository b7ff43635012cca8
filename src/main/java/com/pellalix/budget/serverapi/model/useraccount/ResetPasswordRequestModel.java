/*
 * Password reset request: email, telephone number, restore token and the new password.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;

public class ResetPasswordRequestModel extends JSONModel
{
	String Email;
	String TelephoneNumber;
	String RestoreToken;
	//Новый пароль
	String NewPassword;
}
