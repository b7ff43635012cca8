/*
 * Response holding the transactions found by a list query. @Type supplies the list's element
 * class, which generic erasure drops at runtime.
 */
package com.pellalix.budget.serverapi.model.transactions;

import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;
import com.pellalix.budget.serverapi.model.common.BudgetTransactionModel;

public class GetTransactionsResponseModel extends JSONModel
{
	@Type(BudgetTransactionModel.class)
	public JSONList<BudgetTransactionModel> budget_transactions;
}
