/*
 * Survey submission: a survey type string and its answers as name–value SurveyItemModel entries,
 * with the list element class given by @Type.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;

import java.util.List;

public class SaveUserSurveyRequestModel extends JSONModel
{
	public String type;
	
	@Type(SurveyItemModel.class)
	public List<SurveyItemModel> survey_items;
}
