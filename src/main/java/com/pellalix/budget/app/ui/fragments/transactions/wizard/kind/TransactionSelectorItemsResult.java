/*
 * Loader output: ordered selector entries, the budget's subscription status, and whether any cost
 * pre-fills were returned.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.kind;

import com.pellalix.budget.businessobjects.subscription.SubscriptionStatusForBudget;

import java.util.List;

class TransactionSelectorItemsResult {
    List<TransactionKindSelectorAdapter.Item> items;
    SubscriptionStatusForBudget status;
    boolean havePreFilledExpenses=false;
}
