/*
 * Request carrying the MyUserModel profile to save as the user's account info.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.MyUserModel;

public class UpdateUserAccountInfoRequestModel extends JSONModel
{
	public MyUserModel save_model;
}
