/*
 * Save result: the stored transaction plus the account's state before and after the save, so the
 * balance effect can be compared.
 */
package com.pellalix.budget.serverapi.model.transactions;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.AccountModel;
import com.pellalix.budget.serverapi.model.common.BudgetTransactionModel;

public class SaveTransactionResponseModel extends JSONModel
{
	public BudgetTransactionModel result_model;
	public AccountModel account_before;
	public AccountModel account_after;
}
