/*
 * Carrier for a list of BudgetTransaction rows in a single public field.
 */
package com.pellalix.budget.syncservices.runnable.dto;

import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;

import java.util.List;

public class LoadTransactionResult {
    public List<BudgetTransaction> resultTransactions;
}
