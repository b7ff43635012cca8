/*
 * Routes main-menu selections to the activity. Each item emitted by mainMenuItemSelected is
 * matched against RootNavigationItem and turned into one MainActivity callback, and most
 * budget-scoped screens get the budget id read at that moment. Toggling the side menu is handled
 * inside the view model, and items without a branch fall into an empty else and are ignored.
 */
package com.pellalix.budget.app.ui.activities.main

import com.pellalix.budget.mvvm.ApplicationScreenViewModel
import com.pellalix.budget.mvvm.menu.RootNavigationItem

import net.dalronix.core.component.entity.subscribe

/**
 * Nothing is routed until this is called with the activity that should receive the callbacks,
 * because the subscription is made here.
 */
fun handleMainMenu(callback: MainActivity, viewModel: ApplicationScreenViewModel) {
    viewModel.mainMenu.mainMenuItemSelected.subscribe { item ->
        val transactionsSelectedBudgetId = viewModel.selectedBudgetId
        when (item) {
            RootNavigationItem.AddTransaction -> {
                callback.mainMenuCallback_NewTransaction(transactionsSelectedBudgetId)
            }
            RootNavigationItem.Settings -> {
                callback.mainMenuCallback_OpenSettings()
            }
            RootNavigationItem.Help -> {
                callback.mainMenuCallback_OpenHelp()
            }
            RootNavigationItem.BudgetInfo -> {
                callback.mainMenuCallback_OpenBudget(transactionsSelectedBudgetId)
            }
            RootNavigationItem.Categories -> {
                callback.mainMenuCallback_OpenBudgetItems(transactionsSelectedBudgetId)
            }
            RootNavigationItem.Overview -> {
                callback.mainMenuCallback_OpenOverview(transactionsSelectedBudgetId)
            }
            // Accounts, friends, settings, help and budget management open without a budget id.
            RootNavigationItem.AccountsList -> {
                callback.mainMenuCallback_OpenAccounts()
            }
            RootNavigationItem.FriendsList -> {
                callback.mainMenuCallback_OpenMyFriends()
            }
            RootNavigationItem.PlansList -> {
                callback.mainMenuCallback_OpenPlanning(transactionsSelectedBudgetId)
            }
            RootNavigationItem.TransactionsList -> {
                callback.mainMenuCallback_OpenTransactions(transactionsSelectedBudgetId)
            }
            RootNavigationItem.Statistics -> {
                callback.mainMenuCallback_OpenStatistics(transactionsSelectedBudgetId)
            }
            // This is the only item that does not call the activity; it flips the menu toggle held
            // by the view model.
            RootNavigationItem.ToggleSideMenu -> {
                viewModel.mainMenu.menuToggle.toggle()
            }
            RootNavigationItem.ManageBudgets -> {
                callback.mainMenuCallback_ManageBudgets()
            }
            RootNavigationItem.NoBudgets -> {
                callback.showNoBudgetsFragment()
            }
            RootNavigationItem.WriteFeedback -> {
                callback.openFeedbackFromMenu()
            }
            RootNavigationItem.CreateNewBudget -> {
                callback.createNewBudgetFromMenu()
            }
            else -> {

            }
        }
    }
}
