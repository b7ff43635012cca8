/*
 * One global setting entry: a string id paired with its string value.
 */
package com.pellalix.budget.serverapi.model.global;

import com.pellalix.budget.core.json.JSONModel;

public class GlobalSettingsModel extends JSONModel
{
	public String id;
	public String value;
}
