/*
 * Response returning the UserCurrencyModel as stored after a currency save.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.UserCurrencyModel;

public class SaveUserCurrencyResponseModel extends JSONModel
{
	public UserCurrencyModel result_model;
}
