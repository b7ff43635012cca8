/*
 * Registration request holding the new user's first and last name, contact and password.
 */
package com.pellalix.budget.serverapi.model.registration;

import com.pellalix.budget.core.json.JSONModel;

public class RegisterRequestModel extends JSONModel
{
	public String first_name;
	public String last_name;
	public String contact;
	public String password;
}
