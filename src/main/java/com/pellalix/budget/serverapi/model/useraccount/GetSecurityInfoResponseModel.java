/*
 * Security info response listing email addresses, each as a nested EmailModel that carries the
 * address and whether it is primary.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;

public class GetSecurityInfoResponseModel extends JSONModel
{
	@Type(EmailModel.class)
	public JSONList<EmailModel> emails;
	
	public static class EmailModel extends JSONModel
	{
		public String email;
		public Boolean isPrimary;
	}
}
