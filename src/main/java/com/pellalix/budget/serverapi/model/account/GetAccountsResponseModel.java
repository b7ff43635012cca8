/*
 * Response carrying a list of accounts plus a separate list of account permissions.
 */
package com.pellalix.budget.serverapi.model.account;

import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;
import com.pellalix.budget.serverapi.model.common.AccountModel;
import com.pellalix.budget.serverapi.model.common.AccountPermissionModel;

public class GetAccountsResponseModel extends JSONModel {
	
    @Type(AccountModel.class)
	public JSONList<AccountModel> accounts;

    @Type(AccountPermissionModel.class)
    public JSONList<AccountPermissionModel> account_permissions;
	
}
