package com.pellalix.budget.mvvm.menu

/**
 * This enum defines item behind which to put indicator "Currently displayed".
 */
enum class MainMenuSelection {

    Overview,
    TransactionsList,
    Statistics,
    ManageCategories,
    BudgetInfo,
    AccountsList,
    FriendsList,
    PlansList,

    /**
     * Used only while the side menu is open; no RootNavigationItem maps here.
     */
    Menu,

}
