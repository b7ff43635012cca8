/*
 * One survey answer: a string name paired with a string value.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;

public class SurveyItemModel extends JSONModel
{
	public String name;
	public String value;
}
