/*
 * Data for the current user: their MyUserModel profile and their list of currencies, whose element
 * class is given by @Type.
 */
package com.pellalix.budget.serverapi.model.user;

import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;
import com.pellalix.budget.serverapi.model.common.MyUserModel;
import com.pellalix.budget.serverapi.model.common.UserCurrencyModel;

public class LoadMyUserDataResponseModel extends JSONModel
{
	public MyUserModel user;
	
	@Type(UserCurrencyModel.class)
	public JSONList<UserCurrencyModel> currencies;
}
