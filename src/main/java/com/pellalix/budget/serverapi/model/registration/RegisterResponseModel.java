/*
 * Registration result as nullable Boolean flags: overall success, plus reasons such as an invalid
 * or already used contact, or unmet password requirements.
 */
package com.pellalix.budget.serverapi.model.registration;

import com.pellalix.budget.core.json.JSONModel;

public class RegisterResponseModel extends JSONModel
{
	public Boolean success;
	public Boolean contact_is_incorrect;
	public Boolean contact_already_used;
	
	public Boolean registration_not_available;
	public Boolean email_verification_needed;
	public Boolean password_does_not_match_requirements;
}
