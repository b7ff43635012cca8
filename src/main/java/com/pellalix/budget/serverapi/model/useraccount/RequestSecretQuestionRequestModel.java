/*
 * Request for a user's security question, keyed by email and telephone number fields.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;

public class RequestSecretQuestionRequestModel extends JSONModel
{
	// Почта
	public String Email;
	// Номер телефона
	public String TelephoneNumber;
}
