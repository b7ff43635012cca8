/*
 * Request body asking for one account by id, optionally refreshing its balance.
 */
package com.pellalix.budget.serverapi.model.account;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

public class GetAccountByIdRequestModel extends JSONModel {

	public ID account_id;
	public Boolean refresh_balance;
	
}
