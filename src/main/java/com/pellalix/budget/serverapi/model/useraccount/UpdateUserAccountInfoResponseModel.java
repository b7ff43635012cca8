/*
 * Response returning the MyUserModel profile as stored after the update.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.MyUserModel;

public class UpdateUserAccountInfoResponseModel extends JSONModel
{
	public MyUserModel result_model;
}
