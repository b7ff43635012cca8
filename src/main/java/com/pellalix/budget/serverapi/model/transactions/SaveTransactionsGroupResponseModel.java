/*
 * Result of a group save: the stored transactions and the accounts they touched, as two separate
 * lists. Each list has its own @Type annotation because erasure loses the element class at
 * runtime.
 */
package com.pellalix.budget.serverapi.model.transactions;

import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;
import com.pellalix.budget.serverapi.model.common.AccountModel;
import com.pellalix.budget.serverapi.model.common.BudgetTransactionModel;

public class SaveTransactionsGroupResponseModel extends JSONModel
{
	@Type(BudgetTransactionModel.class)
	public JSONList<BudgetTransactionModel> result_transactions;
	
	@Type(AccountModel.class)
	public JSONList<AccountModel> result_accounts;
}
