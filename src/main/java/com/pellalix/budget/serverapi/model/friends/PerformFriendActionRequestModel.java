/*
 * Request model that names a friend by ID and an action by an Integer code.
 */
package com.pellalix.budget.serverapi.model.friends;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

public class PerformFriendActionRequestModel extends JSONModel {
	public ID friend_id;
	public Integer action_id;
}
