/*
 * Reply to an email restore request, holding just a success flag.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;

public class RequestRestoreByEmailResponseModel extends JSONModel
{
	public Boolean is_success;
}
