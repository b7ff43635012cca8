/*
 * Fragment state sent to the loader: budget, forced budget item, pre-fill switch and balance-sign
 * kind filters.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.kind;

import com.pellalix.budget.core.id.ID;

class TransactionSelectorItemsRequest {
    ID forceBudgetItemId;
    ID selectedBudgetId;
    boolean disablePreFill = false;
    boolean onlyBalanceNegative = false;
    boolean onlyBalancePositive = false;
}
