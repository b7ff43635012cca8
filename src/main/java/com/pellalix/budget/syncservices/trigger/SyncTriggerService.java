/*
 * Declares the requests that callers use to ask for data to be synced, per data kind, plus reset
 * and catch-all calls such as syncAll and syncOnDemand. Every method returns void, so a caller
 * learns nothing from the call itself. Many kinds come in FromUserRequest, plain and Force
 * variants, and some add a Delayed form; how these differ is left to the implementation.
 */
package com.pellalix.budget.syncservices.trigger;

import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.core.id.ID;

import org.joda.time.DateTime;

public interface SyncTriggerService {

    void reset();


    void syncMyUserSubscriptionStatus();

    void syncMyUserSubscriptionStatusForce();

    void syncMyUserDataFromUserRequest();

    void syncMyUserData();

    void syncMyUserDataForce();

    void syncAccountsFromUserRequest();

    void syncAccounts();

    void syncAccountsForce();

    void syncAccountFromUserRequestWithRefreshBalance(ID accountId);


    void syncBudgetsFromUserRequest();

    void syncBudgets();

    void syncBudgetsForce();

    /**
     * Takes the same kind of delay parameter as syncFriendsForceDelayed; this interface does not
     * fix its unit.
     */
    void syncBudgetsForceDelayed(long delay);


    void syncBudgetItemsFromUserRequest(ID budgetId);

    void syncBudgetItems(ID budgetId);

    void syncBudgetItemsForce(ID budgetId);


    void syncFriendsFromUserRequest();

    void syncFriends();

    void syncFriendsForce();

    void syncFriendsForceDelayed(long delay);


    void syncFullPlanDataFromUserRequest(ID planId);

    void syncFullPlanData(ID planId);


    void syncBudgetPlansFromUserRequest(ID budgetId);

    void syncBudgetPlans(ID budgetId);

    void syncBudgetPlansForce(ID budgetId);



    void syncPlanAmountsFromUserRequest(ID budgetPlanId);

    void syncPlanAmounts(ID budgetPlanId);

    void syncPlanAmountsForce(ID budgetPlanId);



    void syncTransactionsByFilter(TransactionsFilter filter);

    void syncTransactionByFilterFromUserRequest(TransactionsFilter filter);

    void syncTransactionByFilterForce(TransactionsFilter filter);

    /**
     * Goes with the by-filter methods above and resets their sync time instead of syncing.
     */
    void resetSyncTimeForTransactionFilter();



    void syncTransactionsByIntervalFromUserRequest(ID budgetId, DateTime startTime, DateTime endTime);

    void syncTransactionsByIntervalForce(ID budgetId, DateTime startTime, DateTime endTime);



    void syncLastTransactions(ID budgetId);



    void syncServiceStatus();

    void syncDictionaries();



    void syncOnDemand();

    /**
     * An overload of syncOnDemand that takes the interval as an argument.
     */
    void syncOnDemand(long syncInterval);



    void syncAll();

    void syncUserSettings();

}
