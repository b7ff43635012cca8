/*
 * Response model with one field, a nullable String named code.
 */
package com.pellalix.budget.serverapi.model.friends;

import com.pellalix.budget.core.json.JSONModel;

public class GenerateViewAccountCodeResponseModel extends JSONModel {
	public String code;
}
