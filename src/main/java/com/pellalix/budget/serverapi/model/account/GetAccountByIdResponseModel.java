/*
 * Response carrying a single account together with its list of account permissions.
 */
package com.pellalix.budget.serverapi.model.account;

import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;
import com.pellalix.budget.serverapi.model.common.AccountModel;
import com.pellalix.budget.serverapi.model.common.AccountPermissionModel;

public class GetAccountByIdResponseModel extends JSONModel {
	
	public AccountModel account;
    /**
     * Names the list's element class, which the erased generic type does not keep at run time.
     */
    @Type(AccountPermissionModel.class)
	public JSONList<AccountPermissionModel> account_permissions;

}
