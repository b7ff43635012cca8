/*
 * Request model with one field, a nullable Long named start_row_ver.
 */
package com.pellalix.budget.serverapi.model.dictionaries;

import com.pellalix.budget.core.json.JSONModel;

public class LoadDictionariesRequestModel extends JSONModel {
	public Long start_row_ver;
}
