/*
 * Builds a BudgetTransaction table row from a server API BudgetTransactionModel. It copies each
 * model field to its camelCase counterpart, including the version, creation and group fields.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.serverapi.model.common.BudgetTransactionModel;

public class Converter_BudgetTransactionModel_BudgetTransaction extends
		Converter<BudgetTransactionModel, BudgetTransaction> {

	/**
	 * A shared instance that callers can use. This class declares no fields of its own.
	 */
	public static final Converter<BudgetTransactionModel, BudgetTransaction> INSTANCE
			= new Converter_BudgetTransactionModel_BudgetTransaction();
	
	@Override
	protected BudgetTransaction performConvert(BudgetTransactionModel from)
			throws Exception {
		BudgetTransaction result = new BudgetTransaction();
		result.id = from.id;
		result.performerId = from.performer_id;
		result.transactionKindId = from.transaction_kind_id;
		result.performDate = from.perform_date;
		result.budgetId = from.budget_id;
		result.budgetItemId = from.budget_item_id;
		result.description = from.description;
		result.accountId = from.account_id;
		result.accountCurrencyId = from.account_currency_id;
		result.balanceChangeAmount = from.balance_change_amount;
		result.transactionValue = from.transaction_value;
		result.valueCurrencyId = from.value_currency_id;
		result.statusId = from.status_id;
		
		// The server-side fields are seeded from the values just copied, so a row built from
		// server data starts with its server account, balance change and status equal to its local
		// ones. These lines must stay after the assignments they read.
		result.serverAccountId = result.accountId;
		result.serverBalanceChange = result.balanceChangeAmount;
		result.serverStatusId = result.statusId;
		
		result.versionTime = from.version_time;
		result.creationTime = from.creation_time;
		
		result.groupId = from.group_id;
		result.groupCount = from.group_count;
		result.groupType = from.group_type;
		
		return result;
	}

}
