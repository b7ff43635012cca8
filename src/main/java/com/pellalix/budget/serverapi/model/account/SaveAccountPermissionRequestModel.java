/*
 * Request body carrying one account permission to be saved.
 */
package com.pellalix.budget.serverapi.model.account;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.AccountPermissionModel;

public class SaveAccountPermissionRequestModel extends JSONModel {
	
	public AccountPermissionModel save_model;

}
