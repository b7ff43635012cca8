/*
 * Drives the main menu. Every navigation request goes through the mainMenuItemSelected event,
 * whether it comes from a click, a global event or a direct call. Items that carry a selection
 * update the highlighted entry. The side menu receives that selection directly. The bottom menu
 * receives Menu while isMenuOpened is true and the selection otherwise. The view model registers
 * itself as the click listener under its descriptor.
 */
package com.pellalix.budget.mvvm.menu

import com.pellalix.budget.app.system.component.analytics.setAnalyticsScreenName
import com.pellalix.budget.mvvm.globalEventsComponentDescriptor
import com.pellalix.budget.mvvm.selectedBudgetDescriptor
import com.pellalix.budget.mvvm.menu.bottom.BottomMenuViewModel
import com.pellalix.budget.mvvm.menu.side.SideMenuViewModel
import net.dalronix.core.component.entity.behavior.filterNotNull
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.entities.setAs
import net.dalronix.core.component.entity.entities.subscribe
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.ofValue
import net.dalronix.core.component.entity.functions.orElse
import net.dalronix.core.component.entity.functions.then
import net.dalronix.core.component.entity.functions.whenever
import net.dalronix.core.mvvm.viewmodel.ViewModel

class MainMenuViewModel(parent: ViewModel) : ViewModel(parent), MainMenuItemClickListener {

    init {
        setAnalyticsScreenName("main_menu")

        // This init block runs before bottomMenu and sideMenu are constructed further down, so the
        // instance is already registered when they are created.
        provider.addInstance(mainMenuItemClickListenerDescriptor, this)
    }

    private val selectedBudget = provider.inject(selectedBudgetDescriptor)

    private val globalEvents = provider.inject(globalEventsComponentDescriptor)


    val mainMenuItemSelected = typedEvent<RootNavigationItem>()

    // Updating selection: it can be set to Overview/Statistics etc.
    private val selection: Property<MainMenuSelection> = setAs(
        value(),
        mainMenuItemSelected.map { it.selection }.filterNotNull()
    )

    val isMenuOpened = value(false)
    val menuToggle = toggle(isMenuOpened)

    private val bottomMenuSelection = then(
        whenever(isMenuOpened),
        orElse(ofValue(this@MainMenuViewModel, MainMenuSelection.Menu), selection)
    )

    val bottomMenu = BottomMenuViewModel(this, bottomMenuSelection)
    val sideMenu = SideMenuViewModel(this, selection)

    init {
        // Closing side menu, on some item selected
        subscribe(sideMenu.closeMenuSignal) {
            isMenuOpened.set(false)
        }

        // Listening for signal to open all transactions
        globalEvents.listenOpenAllTransactions(this) {
            mainMenuItemSelected.sendEvent(RootNavigationItem.TransactionsList)
        }

        // Listening for signal to open friends list
        globalEvents.listenOpenFriendsList(this) {
            mainMenuItemSelected.sendEvent(RootNavigationItem.FriendsList)
        }

    }

    fun openOverview() {
        // Without a selected budget id, NoBudgets is sent instead. Its selection is null, so the
        // highlighted entry stays unchanged.
        if (selectedBudget.selectedBudgetId != null) {
            mainMenuItemSelected.sendEvent(RootNavigationItem.Overview)
        } else {
            mainMenuItemSelected.sendEvent(RootNavigationItem.NoBudgets)
        }
    }

    fun postOpenMenuItem(item: RootNavigationItem) {
        // Unlike mainMenuItemClicked, the send here is wrapped in onceFocused instead of happening
        // at once.
        onceFocused("postOpenMenuItem") {
            mainMenuItemSelected.sendEvent(item)
        }
    }

    override fun mainMenuItemClicked(item: RootNavigationItem) {
        mainMenuItemSelected.sendEvent(item)
    }

}
