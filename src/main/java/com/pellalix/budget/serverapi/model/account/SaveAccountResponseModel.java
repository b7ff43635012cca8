/*
 * Response to saving an account: the resulting account and its permissions, with @Type naming the
 * list element class that erasure hides.
 */
package com.pellalix.budget.serverapi.model.account;

import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;
import com.pellalix.budget.serverapi.model.common.AccountModel;
import com.pellalix.budget.serverapi.model.common.AccountPermissionModel;

public class SaveAccountResponseModel extends JSONModel {
	
	public AccountModel result_model;
    @Type(AccountPermissionModel.class)
    public JSONList<AccountPermissionModel> result_permissions;
}
