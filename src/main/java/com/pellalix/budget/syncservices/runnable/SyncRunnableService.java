/*
 * Declares the sync steps named ...Awaiting in two groups. One group sends user settings,
 * currencies, users and friends, accounts, account permissions, budgets, budget items, budget
 * permissions, plans, plan amounts, plan item amounts and transactions. A matching load group
 * covers the same kinds except the two permission kinds. Every method returns nothing and may
 * throw a checked exception.
 */
package com.pellalix.budget.syncservices.runnable;

public interface SyncRunnableService {
    //send init sync methods
    void syncSendUserSettingsAwaiting() throws Exception;

    void syncSendUserCurrenciesAwaiting() throws Exception;

    void syncSendUsersAndFriendsAwaiting() throws Exception;

    void syncSendAccountsAwaiting() throws Exception;

    void syncSendAccountPermissionsAwaiting() throws Exception;

    void syncSendBudgetsAwaiting() throws Exception;

    void syncSendBudgetItemsAwaiting() throws Exception;

    void syncSendBudgetPermissionsAwaiting() throws Exception;

    void syncSendBudgetPlansAwaiting() throws Exception;

    void syncSendBudgetPlanAmountsAwaiting() throws Exception;

    void syncSendBudgetPlanItemAmountsAwaiting() throws Exception;

    void syncSendTransactionsAwaiting() throws Exception;

    //load init/prevLoad sync methods
    void syncLoadUserSettingsAwaiting() throws Exception;

    void syncLoadUserCurrenciesAwaiting() throws Exception;

    void syncLoadUsersAndFriendsAwaiting() throws Exception;

    void syncLoadAccountsAwaiting() throws Exception;

    void syncLoadBudgetsAwaiting() throws Exception;

    void syncLoadBudgetItemsAwaiting() throws Exception;

    void syncLoadBudgetPlansAwaiting() throws Exception;

    void syncLoadBudgetPlanAmountsAwaiting() throws Exception;

    void syncLoadBudgetPlanItemAmountsAwaiting() throws Exception;

    void syncLoadTransactionsAwaiting() throws Exception;
}
