/*
 * Response model with a Boolean success flag and a FriendModel, both of which may be null.
 */
package com.pellalix.budget.serverapi.model.friends;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.FriendModel;

public class PerformFriendActionResponseModel extends JSONModel {
	public Boolean success; 
	public FriendModel friend; 
}
