/*
 * Projects a BudgetTransaction row onto the smaller server API BudgetTransactionGroupingModel. It
 * copies only the id, kind, budget, budget item, account, balance change, transaction value and
 * value currency. Performer, dates, description, status, times and group fields are left out.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.serverapi.model.transactions.BudgetTransactionGroupingModel;

public class Converter_BudgetTransaction_BudgetTransactionGroupingModel extends Converter<BudgetTransaction, BudgetTransactionGroupingModel> {

    /**
     * A shared instance, because this class declares no fields of its own.
     */
    public static final Converter<BudgetTransaction, BudgetTransactionGroupingModel> INSTANCE
            = new Converter_BudgetTransaction_BudgetTransactionGroupingModel();
    
    @Override
    protected BudgetTransactionGroupingModel performConvert(BudgetTransaction from)
            throws Exception {
        // The field names switch from camelCase on the row to snake_case on the model.
        BudgetTransactionGroupingModel result = new BudgetTransactionGroupingModel();
        result.id = from.id;
        result.transaction_kind_id = from.transactionKindId;
        result.budget_id = from.budgetId;
        result.budget_item_id = from.budgetItemId;
        result.account_id = from.accountId;
        result.balance_change_amount = from.balanceChangeAmount;
        result.transaction_value = from.transactionValue;
        result.value_currency_id = from.valueCurrencyId;
        
        return result;
    }

}
