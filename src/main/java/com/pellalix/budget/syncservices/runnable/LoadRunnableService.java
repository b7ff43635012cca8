/*
 * Declares the load operations of the sync layer in two groups. The first group fetches global
 * settings, dictionaries, the user's data, settings, friends, budget plans, plan amounts,
 * accounts, budgets and budget items, and returns the subscription status. The second group loads
 * transactions, budget items, plans and plan amounts for a single account, budget or plan id.
 * Every method may throw a checked exception.
 */
package com.pellalix.budget.syncservices.runnable;

import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.myuser.SubscriptionStatus;

import org.joda.time.DateTime;

public interface LoadRunnableService {
    //init load methods
    void syncGlobalSettings() throws Exception;

    void syncDictionaries() throws Exception;

    void syncMyUserData() throws Exception;

    void syncLoadUserSettings() throws Exception;

    void syncLoadAllFriends() throws Exception;

    void syncLoadAllBudgetPlans() throws Exception;

    void syncLoadAllBudgetPlanAmounts() throws Exception;

    void syncLoadAllAccounts() throws Exception;

    void syncLoadAllBudgets() throws Exception;

    void syncLoadAllBudgetItems() throws Exception;

    /**
     * The only method here that returns a value, a SubscriptionStatus, instead of void.
     */
    SubscriptionStatus syncMyUserSubscriptionStatus() throws Exception;

    //context load methods

    void syncLoadTransactionByInterval(ID accountId, DateTime dateFrom, DateTime dateTo, ID budgetItemId) throws Exception;

    void syncLoadLastTransactions(ID accountId) throws Exception;

    void syncLoadBudgetItemsForBudget(ID budgetId) throws Exception;

    void syncLoadBudgetPlansForBudget(ID budgetId) throws Exception;

    void syncLoadBudgetPlanAmountsForPlan(ID budgetPlanId) throws Exception;

    void syncLoadFullBudgetPlanData(ID budgetPlanId) throws Exception;

    void loadTransactions(TransactionsFilter filter, boolean hasMoreThen) throws Exception;

    void loadAccountWithRefreshBalance(ID accountId) throws Exception;
}
