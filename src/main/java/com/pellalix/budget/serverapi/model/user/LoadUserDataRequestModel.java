/*
 * Request for a user's data, identified by user_id plus a view_code string.
 */
package com.pellalix.budget.serverapi.model.user;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

public class LoadUserDataRequestModel extends JSONModel
{
	public ID user_id;
	public String view_code;
}
