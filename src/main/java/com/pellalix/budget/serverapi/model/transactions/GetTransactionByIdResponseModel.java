/*
 * Response wrapping a single BudgetTransactionModel, the answer to a lookup by transaction ID.
 */
package com.pellalix.budget.serverapi.model.transactions;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.BudgetTransactionModel;

public class GetTransactionByIdResponseModel extends JSONModel
{
	public BudgetTransactionModel transaction;
}
