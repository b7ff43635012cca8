/*
 * Survey save reply saying whether to ask the user for a store rating.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;

public class SaveUserSurveyResponseModel extends JSONModel
{
	public Boolean ask_store_rating;
}
