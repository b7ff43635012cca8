/*
 * Response wrapping the single UserCurrencyModel found by a currency ID lookup.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.UserCurrencyModel;

public class GetUserCurrencyByIdResponseModel extends JSONModel
{
	public UserCurrencyModel result_model;
}
