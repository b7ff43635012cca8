/*
 * Root view model of the main screen: it holds the selected budget, keeps it in step with the
 * business service's active budget, and requests data syncs. The first init block registers it as
 * the SelectedBudget instance, before any other property is built, so it is already in the
 * provider when mainMenu and other children are constructed. Each time the screen gains focus it
 * syncs global data and takes over an active budget that was changed elsewhere. Budget change
 * events pick a new budget when the current one is gone. It also owns the dialog and overlay stack
 * navigators and decides what the back button does.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.modules.eventBusFactoryDescriptor
import com.pellalix.budget.app.system.component.modules.syncTriggerServiceDescriptor
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.system.gcm.refreshUserFirebaseToken
import com.pellalix.budget.businessservices.spec.BudgetFilter
import com.pellalix.budget.common.observatory.MsgAction
import com.pellalix.budget.common.observatory.MsgDataType
import com.pellalix.budget.core.demo.Demo
import com.pellalix.budget.core.id.ID
import com.pellalix.budget.mvvm.menu.MainMenuViewModel
import com.pellalix.budget.mvvm.overlay.AddTransactionOverlayStatus
import com.pellalix.budget.mvvm.overlay.AddTransactionOverlayViewModel
import com.pellalix.budget.utils.extensions.doSafeSilently
import net.dalronix.core.component.di.emptyParameters
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.setup
import net.dalronix.core.component.entity.entities.distinctUntilChanged
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.adapter.BasicTransition

class ApplicationScreenViewModel(context: ViewModelContext) : ViewModel(context), SelectedBudget {

    init {
        provider.addInstance(selectedBudgetDescriptor, this)
    }

    private val androidContext = provider.inject(androidContextDescriptor)

    private val businessService = provider.inject(uiBusinessServiceDescriptor)
    private val syncTriggerService = provider.inject(syncTriggerServiceDescriptor)

    private val backNavigationHolder = BackNavigationHolder()

    private val eventBus = provider.inject(eventBusFactoryDescriptor).createEventBus(this)

    val globalEvents: GlobalEventsComponent = provider.inject(globalEventsComponentDescriptor)

    private val addTransactionOverlayStatus: AddTransactionOverlayStatus = provider.inject(
        AddTransactionOverlayStatus::class, emptyParameters()
    )

    /**
     * Starts as null, and its setup block fills it from businessService.activeBudgetId.
     */
    private val selectedBudgetIdProperty = value<ID?>(null).setup {
        set(businessService.activeBudgetId)
    }

    val mainMenu = MainMenuViewModel(this)

    init {
        provider.addInstance(backNavigationHolderDescriptor, backNavigationHolder)

        // Runs on every focus. If the service's active budget differs from the selection (for
        // example the service says B while A is selected), setSelectedBudget(B) adopts it, which
        // also syncs B and opens the overview.
        doOnFocused {
            refreshUserFirebaseToken(androidContext.applicationContext)
            syncActualData()
            val activeBudgetId = businessService.activeBudgetId
            if (activeBudgetId != selectedBudgetId) {
                setSelectedBudget(activeBudgetId)
            }
        }

        // Passes selection changes on to the service. A null id is never sent from here, and an id
        // equal to the current active budget is skipped.
        selectedBudgetIdProperty.distinctUntilChanged().subscribe {
            if (it != null && it != businessService.activeBudgetId) {
                businessService.setActiveBudget(it)
            }
        }

        // Runs only on the first focus and syncs data for the budget selected at start-up. Later
        // selections are synced inside setSelectedBudget.
        onceFocused {
            selectedBudgetIdProperty.doIfSet {
                if (it != null) {
                    syncActualBudgetData(it)
                }
            }
        }
    }

    val dialog = stackNavigator()
    val overlayNavigator = stackNavigator()

    init {
        eventBus.observeChanges(
            MsgAction.ENTITY_AND_LIST_CHANGES,
            MsgDataType.Budget
        ) {
            val activeBudgets = businessService.getBudgets(BudgetFilter.OnlyActual)
            val currentActiveBudgetId = selectedBudgetIdProperty.getOrNull()
            // Example: A is selected, and after a change A is no longer among the actual budgets.
            // The first actual budget is then selected, or null if the list is empty.
            if (currentActiveBudgetId == null || !activeBudgets.any { it.id == currentActiveBudgetId }) {
                setSelectedBudget(activeBudgets.getOrNull(0)?.id)
            }
        }

        if (Demo.isNotDemo(androidContext)) {
            addTransactionOverlayStatus.listenShowAddTransactionOverlay(this) {
                // Opens at most one add-transaction overlay, and only while this screen is
                // focused. A request that arrives at any other time is ignored.
                if (isFocused && overlayNavigator.size == 0) {
                    val overlayViewContext = ViewModelContext(
                        this@ApplicationScreenViewModel,
                        AddTransactionOverlayViewModel::class.qualifiedName ?: AddTransactionOverlayViewModel::class.simpleName
                        ?: "Unknown"
                    )
                    overlayNavigator.add(
                        AddTransactionOverlayViewModel(overlayViewContext),
                        BasicTransition.Fade
                    )
                }
            }
        }

    }

    override val selectedBudgetId: ID?
        get() = selectedBudgetIdProperty.getOrNull()

    /**
     * Updates both the property and the service and syncs data for a non-null id. It then always
     * returns the menu to the overview, even when budgetId is null.
     */
    override fun setSelectedBudget(budgetId: ID?) {
        selectedBudgetIdProperty.set(budgetId)
        businessService.setActiveBudget(budgetId)
        if (budgetId != null) {
            syncActualBudgetData(budgetId)
        }
        mainMenu.openOverview()
    }

    override fun observeChanges(): Entity<ID?> {
        return selectedBudgetIdProperty
    }

    /**
     * Order of checks on back: pop the top overlay, else close an open menu, else pass the press
     * to the holder. Returning true means the press was handled.
     */
    fun onBackPressed(): Boolean {
        if (overlayNavigator.size > 0) {
            overlayNavigator.popBackStack()
            return true
        }
        if (mainMenu.isMenuOpened.get()) {
            mainMenu.isMenuOpened.set(false)
            return true
        }
        return backNavigationHolder.handleBackButton()
    }

    /**
     * Requests a refresh of all global data. It runs on every focus, before the active budget is
     * compared.
     */
    private fun syncActualData() {
        syncTriggerService.syncMyUserData()
        syncTriggerService.syncDictionaries()
        syncTriggerService.syncBudgets()
        syncTriggerService.syncAccounts()
        syncTriggerService.syncFriends()
        syncTriggerService.syncMyUserSubscriptionStatus()
        syncTriggerService.syncUserSettings()
        syncTriggerService.syncOnDemand()
        syncTriggerService.syncServiceStatus()
    }

    /**
     * Plan amounts are synced for each plan that getActivePlans returns at that moment, after the
     * budget's plans have been synced. All steps run inside doSafeSilently.
     */
    private fun syncActualBudgetData(budgetId: ID) {
        doSafeSilently {
            syncTriggerService.syncLastTransactions(budgetId)
            syncTriggerService.syncBudgetPlans(budgetId)
            businessService.getActivePlans(budgetId).forEach {
                syncTriggerService.syncPlanAmounts(it.id)
            }
            syncTriggerService.syncBudgetItems(budgetId)
        }
    }

}
