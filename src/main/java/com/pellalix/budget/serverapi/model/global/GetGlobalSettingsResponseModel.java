/*
 * Response body carrying a list of global settings, each one a string id paired with a string
 * value.
 */
package com.pellalix.budget.serverapi.model.global;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;

import java.util.List;

public class GetGlobalSettingsResponseModel extends JSONModel
{
	@Type(GlobalSettingsModel.class)
	public List<GlobalSettingsModel> settings_list;
}
