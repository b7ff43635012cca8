/*
 * Declares the actions a main menu reports to its host. Most carry the ID of the budget they apply
 * to, while accounts, budget management, friends, settings and help take no budget ID.
 */
package com.pellalix.budget.app.ui.callbacks;

import com.pellalix.budget.core.id.ID;

public interface MainMenuCallback {
    /**
     * Reports that the menu's current budget switched to budgetId, separate from the open-screen
     * actions below.
     */
    void mainMenuCallback_ActiveBudgetChanged(ID budgetId);

    void mainMenuCallback_OpenBudgetItems(ID budgetId);

    void mainMenuCallback_NewTransaction(ID budgetId);

    void mainMenuCallback_OpenTransactions(ID budgetId);

    void mainMenuCallback_OpenAccounts();

    void mainMenuCallback_OpenPlanning(ID budgetId);

    void mainMenuCallback_OpenBudget(ID budgetId);

    void mainMenuCallback_ManageBudgets();

    void mainMenuCallback_OpenStatistics(ID budgetId);

    void mainMenuCallback_OpenOverview(ID budgetId);

    void mainMenuCallback_OpenMyFriends();

    void mainMenuCallback_OpenSettings();

    void mainMenuCallback_OpenHelp();
}
