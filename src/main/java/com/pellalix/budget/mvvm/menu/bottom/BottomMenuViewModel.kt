/*
 * Holds the state and click handlers for the bottom menu. Two flags come from the injected
 * selected-budget entity: one checks whether any budget is selected, and the other asks the
 * business service for a permission on that budget. Four selection flags each compare the parent's
 * shared MainMenuSelection against one constant. Every click handler logs an analytics label first
 * and then passes a RootNavigationItem to the injected click listener.
 */
package com.pellalix.budget.mvvm.menu.bottom

import com.pellalix.budget.app.system.component.analytics.provideAnalytics
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.mvvm.selectedBudgetDescriptor
import com.pellalix.budget.mvvm.menu.mainMenuItemClickListenerDescriptor
import com.pellalix.budget.mvvm.menu.MainMenuSelection
import com.pellalix.budget.mvvm.menu.RootNavigationItem
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.switchContext
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.entities.setAs
import net.dalronix.core.component.entity.functions.isEqualsTo
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.mapOr
import net.dalronix.core.mvvm.viewmodel.ViewModel

class BottomMenuViewModel(
    parent: ViewModel, selection: Entity<MainMenuSelection>
) : ViewModel(parent) {

    private val analytics = provideAnalytics()

    private val businessService = provider.inject(uiBusinessServiceDescriptor)

    private val selectedBudget = provider.inject(selectedBudgetDescriptor)

    private val clickListener = provider.inject(mainMenuItemClickListenerDescriptor)

    /**
     * mapOr supplies false as the fallback, so the add button shows as disabled when there is no
     * budget to check; otherwise the business service answers for the current budget id.
     */
    val isAddTransactionsEnabled: Entity<Boolean> = selectedBudget.observeChanges()
        .switchContext(this)
        .mapOr(false) { budgetId ->
            businessService.isBudgetPermissionEnabledForMe(
                budgetId, 3
            )
        }

    /**
     * True when a budget id is present; null means no budget is selected.
     */
    val isBudgetAvailable: Entity<Boolean> = selectedBudget.observeChanges()
        .switchContext(this)
        .map { it != null }

    /**
     * Because each flag tests equality against a different constant, at most one of these four is
     * true for any single selection value, so only one bottom item is highlighted.
     */
    val isOverviewSelected: Property<Boolean> = value<Boolean>().setAs(selection.isEqualsTo(MainMenuSelection.Overview))

    val isTransactionsListSelected: Property<Boolean> = value<Boolean>().setAs(selection.isEqualsTo(MainMenuSelection.TransactionsList))

    val isStatisticsSelected: Property<Boolean> = value<Boolean>().setAs(selection.isEqualsTo(MainMenuSelection.Statistics))

    val isMenuSelected: Property<Boolean> = value<Boolean>().setAs(selection.isEqualsTo(MainMenuSelection.Menu))

    fun overviewClicked() {
        analytics.logClick("overview")
        clickListener.mainMenuItemClicked(RootNavigationItem.Overview)
    }

    fun transactionsListClicked() {
        analytics.logClick("transactions_list")
        clickListener.mainMenuItemClicked(RootNavigationItem.TransactionsList)
    }

    fun statisticsClicked() {
        analytics.logClick("statistics")
        clickListener.mainMenuItemClicked(RootNavigationItem.Statistics)
    }

    fun addTransactionClicked() {
        analytics.logClick("add_transaction")
        clickListener.mainMenuItemClicked(RootNavigationItem.AddTransaction)
    }

    fun openSideMenuClicked() {
        analytics.logClick("toggle_side_menu")
        // The analytics label says toggle and the item is ToggleSideMenu, while the button's
        // highlight follows MainMenuSelection.Menu.
        clickListener.mainMenuItemClicked(RootNavigationItem.ToggleSideMenu)
    }

}
