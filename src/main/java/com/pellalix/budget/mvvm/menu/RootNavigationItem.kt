/*
 * Lists the navigation targets of the main menu. Only items built with a MainMenuSelection move
 * the highlight. The rest, such as Settings or NoBudgets, leave selection null.
 */
package com.pellalix.budget.mvvm.menu

enum class RootNavigationItem(val selection: MainMenuSelection? = null) {

    AddTransaction,
    Settings,
    Help,
    BudgetInfo(MainMenuSelection.BudgetInfo),
    Categories(MainMenuSelection.ManageCategories),
    Overview(MainMenuSelection.Overview),
    AccountsList(MainMenuSelection.AccountsList),
    FriendsList(MainMenuSelection.FriendsList),
    PlansList(MainMenuSelection.PlansList),
    TransactionsList(MainMenuSelection.TransactionsList),
    Statistics(MainMenuSelection.Statistics),

    // Special items
    ToggleSideMenu,
    ManageBudgets,
    NoBudgets,
    CreateNewBudget,
    WriteFeedback,

}
