/*
 * Request naming a user currency by its integer ID.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;

public class GetUserCurrencyByIdRequestModel extends JSONModel
{
	public Integer currencyId;
}
