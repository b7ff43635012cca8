/*
 * Request to start account restore for the given email address.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;

public class RequestRestoreByEmailRequestModel extends JSONModel
{
	public String email;
}
