/*
 * Response carrying the account permission as it stands after saving.
 */
package com.pellalix.budget.serverapi.model.account;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.AccountPermissionModel;

public class SaveAccountPermissionResponseModel extends JSONModel {
	
	public AccountPermissionModel result_model;

}
