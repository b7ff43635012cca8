/*
 * One transaction within a group save, tying a kind, budget, budget item and account to a balance
 * change and a value in a currency.
 */
package com.pellalix.budget.serverapi.model.transactions;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

import java.math.BigDecimal;

public class BudgetTransactionGroupingModel extends JSONModel
{
	public ID id;
	
	public Integer transaction_kind_id;
	public ID budget_id;
	public ID budget_item_id;
	public ID account_id;
	public BigDecimal balance_change_amount;
	public BigDecimal transaction_value;
	public Integer value_currency_id;
}
