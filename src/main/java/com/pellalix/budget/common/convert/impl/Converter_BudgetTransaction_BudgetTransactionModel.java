/*
 * Copies a stored budget transaction field by field into a new server API model, mapping the
 * entity's camelCase fields onto the model's snake_case ones. No lookups or formatting happen, so
 * the model carries raw ids, amounts and timestamps exactly as stored.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.serverapi.model.common.BudgetTransactionModel;

public class Converter_BudgetTransaction_BudgetTransactionModel
        extends Converter<BudgetTransaction, BudgetTransactionModel>
{
    @Override
    protected BudgetTransactionModel performConvert(
            BudgetTransaction budgetTransaction) throws Exception
    {
        // A fresh model is built on each call. Group id, type and count are copied as well, so
        // grouped transactions keep their grouping in the model.
        BudgetTransactionModel model = new BudgetTransactionModel();
        model.id = budgetTransaction.id;
        model.performer_id = budgetTransaction.performerId;
        model.transaction_kind_id = budgetTransaction.transactionKindId;
        model.perform_date = budgetTransaction.performDate;
        model.budget_id = budgetTransaction.budgetId;
        model.budget_item_id = budgetTransaction.budgetItemId;
        model.description = budgetTransaction.description;
        model.account_id = budgetTransaction.accountId;
        model.account_currency_id = budgetTransaction.accountCurrencyId;
        model.balance_change_amount = budgetTransaction.balanceChangeAmount;
        model.transaction_value = budgetTransaction.transactionValue;
        model.value_currency_id = budgetTransaction.valueCurrencyId;
        model.status_id = budgetTransaction.statusId;
        model.version_time = budgetTransaction.versionTime;
        model.creation_time = budgetTransaction.creationTime;
        model.group_id = budgetTransaction.groupId;
        model.group_type = budgetTransaction.groupType;
        model.group_count = budgetTransaction.groupCount;

        return model;
    }
}
