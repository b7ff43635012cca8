/*
 * Request carrying one BudgetTransactionModel to be saved, in the save_model field.
 */
package com.pellalix.budget.serverapi.model.transactions;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.BudgetTransactionModel;

public class SaveTransactionRequestModel extends JSONModel
{
	public BudgetTransactionModel save_model;
}
