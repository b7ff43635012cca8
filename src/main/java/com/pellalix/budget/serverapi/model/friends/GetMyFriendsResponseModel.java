/*
 * Response model that carries a list of FriendModel entries. It uses java.util.List rather than
 * JSONList, but is still annotated with @Type.
 */
package com.pellalix.budget.serverapi.model.friends;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;
import com.pellalix.budget.serverapi.model.common.FriendModel;

import java.util.List;

public class GetMyFriendsResponseModel extends JSONModel {
	@Type(FriendModel.class)
	public List<FriendModel> friends;
}
