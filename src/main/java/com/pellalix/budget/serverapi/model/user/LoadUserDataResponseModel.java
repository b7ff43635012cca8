/*
 * Response carrying the requested user's data as a FriendModel.
 */
package com.pellalix.budget.serverapi.model.user;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.FriendModel;

public class LoadUserDataResponseModel extends JSONModel
{
	public FriendModel user_model;
}
