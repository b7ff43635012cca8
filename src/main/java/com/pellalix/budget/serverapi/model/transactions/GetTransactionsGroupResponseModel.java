/*
 * Response that repeats the group ID together with the transactions in that group. The @Type
 * annotation gives the list's element class, which Java's generic erasure removes at runtime.
 */
package com.pellalix.budget.serverapi.model.transactions;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;
import com.pellalix.budget.serverapi.model.common.BudgetTransactionModel;

public class GetTransactionsGroupResponseModel extends JSONModel
{
	public ID group_id;
	
	@Type(BudgetTransactionModel.class)
	public JSONList<BudgetTransactionModel> transactions;
}
