/*
 * Request carrying one UserCurrencyModel to save, in the save_model field.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.UserCurrencyModel;

public class SaveUserCurrencyRequestModel extends JSONModel
{
	public UserCurrencyModel save_model;
}
