/*
 * Drives the app's side menu, which switches between a navigation list and a list of budgets
 * through a two-state mode. It exposes reactive values for the user name, the budget name, the
 * sync status and the subscription status, each fed by the selected budget, the event bus or the
 * sync service. The nested NavigationViewModel and BudgetsViewModel build their entities on the
 * outer selectedBudget, analytics and clickListener. Each click handler logs an analytics click
 * before it forwards an item to clickListener. Picking a budget goes through onBudgetSelected,
 * which sets the budget, fires closeMenuSignal and returns the menu to navigation mode.
 */
package com.pellalix.budget.mvvm.menu.side

import com.pellalix.budget.app.data.domain.BudgetID
import com.pellalix.budget.app.data.repository.subscription.SubscriptionStatusRepository
import com.pellalix.budget.app.data.repository.subscription.TrialInfoRepository
import com.pellalix.budget.app.system.component.analytics.Analytics
import com.pellalix.budget.app.system.component.analytics.provideAnalytics
import com.pellalix.budget.app.system.component.data.whenBudgetUpdated
import com.pellalix.budget.app.system.component.data.whenSubscriptionStatusUpdated
import com.pellalix.budget.app.system.component.data.whenTransactionUpdated
import com.pellalix.budget.app.system.component.modules.eventBusFactoryDescriptor
import com.pellalix.budget.app.system.component.modules.globalSettingsDescriptor
import com.pellalix.budget.app.system.component.modules.globalSyncStatusServiceDescriptor
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.modules.uiContextDescriptor
import com.pellalix.budget.app.system.component.updates.EventBus
import com.pellalix.budget.app.system.components.ui.uicontext.UiContext
import com.pellalix.budget.app.system.globalsettings.IGlobalSettings
import com.pellalix.budget.businessobjects.subscription.SubscriptionStatusForBudget
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.businessservices.spec.BudgetFilter
import com.pellalix.budget.common.base.logWarning
import com.pellalix.budget.common.observatory.MsgAction
import com.pellalix.budget.common.observatory.MsgDataType
import com.pellalix.budget.core.id.ID
import com.pellalix.budget.mvvm.SelectedBudget
import com.pellalix.budget.mvvm.selectedBudgetDescriptor
import com.pellalix.budget.mvvm.menu.MainMenuItemClickListener
import com.pellalix.budget.mvvm.menu.MainMenuSelection
import com.pellalix.budget.mvvm.menu.RootNavigationItem
import com.pellalix.budget.mvvm.menu.mainMenuItemClickListenerDescriptor
import com.pellalix.budget.syncservices.status.GlobalSyncStatus
import com.pellalix.budget.syncservices.status.GlobalSyncStatusListener
import com.pellalix.budget.syncservices.status.GlobalSyncStatusService
import com.pellalix.budget.utils.coroutines.createCoroutineScope
import com.pellalix.budget.utils.extensions.mapCatchError
import kotlinx.coroutines.launch
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.debounce
import net.dalronix.core.component.entity.behavior.filterNotNull
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.behavior.resendWhen
import net.dalronix.core.component.entity.behavior.setup
import net.dalronix.core.component.entity.behavior.switchContext
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.entities.setAs
import net.dalronix.core.component.entity.entities.setTo
import net.dalronix.core.component.entity.functions.Function
import net.dalronix.core.component.entity.functions.isEqualsTo
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.mapOr
import net.dalronix.core.component.entity.functions.mapOrNull
import net.dalronix.core.component.entity.functions.not
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * parent also supplies the visibility lifecycle used by globalSyncStatus, and selection feeds the
 * five isXSelected flags in NavigationViewModel.
 */
class SideMenuViewModel(
    private val parent: ViewModel,
    private val selection: Entity<MainMenuSelection>
) : ViewModel(parent) {

    /**
     * Navigation is the starting mode and the one resetState returns to.
     */
    enum class Mode {
        Navigation, BudgetsList
    }

    private val trialInfoRepository = inject<TrialInfoRepository>()

    private val analytics: Analytics = provideAnalytics()
    private val businessService: BusinessService = inject(uiBusinessServiceDescriptor)
    private val selectedBudget: SelectedBudget = inject(selectedBudgetDescriptor)
    private val clickListener: MainMenuItemClickListener = inject(mainMenuItemClickListenerDescriptor)
    /**
     * The bus is created with this view model as its owner, and both userName and
     * subscriptionStatus subscribe through it.
     */
    private val eventBus: EventBus = inject(eventBusFactoryDescriptor).createEventBus(this)
    private val globalSyncStatusService: GlobalSyncStatusService = inject(globalSyncStatusServiceDescriptor)
    private val uiContext: UiContext = inject(uiContextDescriptor)

    val mode = value(Mode.Navigation)

    /**
     * Since Mode has only two values, isNavigationMode and isBudgetsListMode are always opposites.
     */
    val isNavigationMode: Function<Boolean> = mode.isEqualsTo(Mode.Navigation)

    val isBudgetsListMode: Function<Boolean> = mode.isEqualsTo(Mode.BudgetsList)

    /**
     * Re-reads myUser.fullName each time a MyUserData EntityUpdated message arrives, with
     * recallNow set on the subscription.
     */
    val userName = value<String>().setup {
        eventBus.observeChanges(arrayOf(MsgAction.EntityUpdated), MsgDataType.MyUserData, recallNow = true) {
            set(businessService.myUser.fullName)
        }
    }

    /**
     * Each change of the selected budget id is turned into a name by looking the budget up in the
     * business service.
     */
    val budgetName = value<String>().setAs(selectedBudget.observeChanges().mapOr("") {
        businessService.getBudgetById(it).name
    })

    val globalSyncStatus = value<GlobalSyncStatus>().setup {
        // The listener exists only while the parent is visible. The current status is set first so
        // the view has a value before any change arrives, and onExit removes the listener so a
        // hidden menu stops receiving sync callbacks.
        parent.doOnVisible {
            val initialValue = globalSyncStatusService.currentStatus
            set(initialValue)
            val listener = object : GlobalSyncStatusListener {
                override fun onSyncStatusChanged() {
                    set(globalSyncStatusService.currentStatus)
                }
            }
            globalSyncStatusService.addListener(listener)
            onExit {
                globalSyncStatusService.removeListener(listener)
            }
        }
    }

    fun resetState() {
        mode.set(Mode.Navigation)
    }

    /**
     * Flips between the two modes: Navigation becomes BudgetsList, and BudgetsList becomes
     * Navigation.
     */
    fun toggleMenuMode() {
        mode.set(
            if (mode.get() == Mode.Navigation) {
                Mode.BudgetsList
            } else {
                Mode.Navigation
            }
        )
    }

    val navigationMenu = NavigationViewModel()

    inner class NavigationViewModel {

        private val coroutineScope = createCoroutineScope()
        private val subscriptionStatusRepository = inject<SubscriptionStatusRepository>()
        private val globalSettings = inject<IGlobalSettings>(globalSettingsDescriptor)

        // True when the observed selected budget id is non-null, and false when no budget is
        // chosen.
        private val isBudgetSelected: Entity<Boolean> = selectedBudget.observeChanges()
            .switchContext(context).map { it != null }

        val status: Entity<Unit> = whenTransactionUpdated()

        // The create item is shown only when no budget is selected, while the next three items are
        // shown only when one is. For example, with no budget selected, create is visible and
        // categories, plans and budget info are hidden.
        val isCreateBudgetVisible: Property<Boolean> = value<Boolean>().setAs(isBudgetSelected.not())
        val isCategoriesVisible: Entity<Boolean> = isBudgetSelected
        val isPlansVisible: Entity<Boolean> = isCategoriesVisible
        val isBudgetInfoVisible: Entity<Boolean> = isPlansVisible

        // Each isXSelected flag starts false and follows selection, so it is true only while
        // selection equals its matching MainMenuSelection.
        val isCategoriesSelected = value<Boolean>(false).setAs(
            selection.isEqualsTo(MainMenuSelection.ManageCategories)
        )
        val isBudgetInfoSelected = value<Boolean>(false).setAs(
            selection.isEqualsTo(MainMenuSelection.BudgetInfo)
        )
        val isAccountsListSelected = value<Boolean>(false).setAs(
            selection.isEqualsTo(MainMenuSelection.AccountsList)
        )
        val isFriendsListSelected = value<Boolean>(false).setAs(
            selection.isEqualsTo(MainMenuSelection.FriendsList)
        )
        val isPlansListSelected = value<Boolean>(false).setAs(
            selection.isEqualsTo(MainMenuSelection.PlansList)
        )

        val buySubscriptionMode = value(BuySubscriptionMode.None)
        // Takes its value from global settings when this view model is constructed.
        val isShowFeedbackItem = value(globalSettings.isShowMainMenuSendFeedbackItem())

        init {
            // Changes of the selected budget and subscription status updates both re-run
            // refreshSubscriptionStatus, and a null id stays null instead of being wrapped in
            // BudgetID.
            selectedBudget.observeChanges()
                .resendWhen(newChain(), whenSubscriptionStatusUpdated())
                .subscribe {
                    refreshSubscriptionStatus(it?.let { BudgetID(it) })
                }
        }

        fun onPlansListClicked() {
            analytics.logClick("plans_list")
            clickListener.mainMenuItemClicked(RootNavigationItem.PlansList)
        }

        fun onCreateNewBudgetClicked() {
            analytics.logClick("create_budget")
            clickListener.mainMenuItemClicked(RootNavigationItem.CreateNewBudget)
        }

        fun onManageCategoriesClicked() {
            analytics.logClick("categories")
            clickListener.mainMenuItemClicked(RootNavigationItem.Categories)
        }

        fun onBudgetInfoClicked() {
            analytics.logClick("budget_info")
            clickListener.mainMenuItemClicked(RootNavigationItem.BudgetInfo)
        }

        fun onAccountsListClicked() {
            analytics.logClick("accounts_list")
            clickListener.mainMenuItemClicked(RootNavigationItem.AccountsList)
        }

        fun onFriendsListClicked() {
            analytics.logClick("friends_list")
            clickListener.mainMenuItemClicked(RootNavigationItem.FriendsList)
        }

        fun onSettingsClicked() {
            analytics.logClick("settings")
            clickListener.mainMenuItemClicked(RootNavigationItem.Settings)
        }

        fun onHelpClicked() {
            analytics.logClick("help")
            clickListener.mainMenuItemClicked(RootNavigationItem.Help)
        }

        fun onWriteFeedbackClicked() {
            analytics.logClick("write_feedback")
            clickListener.mainMenuItemClicked(RootNavigationItem.WriteFeedback)
        }

        fun onManageSubscriptionClicked() {
            analytics.logClick("manage_subscription")
        }

        fun onManageBudgetsClicked() {
            analytics.logClick("manage_budgets")
            clickListener.mainMenuItemClicked(RootNavigationItem.ManageBudgets)
        }

        // A null budget clears the offer at once, and any other budget is resolved in a coroutine.
        // Available trial bonus days take precedence, so trialPromoDays of 7 gives Gift even when
        // the saved status is 2. Without trial days, status 2 gives None and any other status
        // gives Hint. If loading throws, the exception is logged and buySubscriptionMode keeps its
        // previous value.
        private fun refreshSubscriptionStatus(budgetId: BudgetID?) {
            if (budgetId == null) {
                buySubscriptionMode.set(BuySubscriptionMode.None)
            } else {
                coroutineScope.launch {
                    try {
                        val subscriptionInfo = subscriptionStatusRepository.getSavedStatusForBudget(budgetId)
                        val trialPromoDays = trialInfoRepository.getAvailableTrialDaysForBonus(false)
                        if (trialPromoDays != null) {
                            buySubscriptionMode.set(BuySubscriptionMode.Gift)
                        } else {
                            if (subscriptionInfo.status == 2) {
                                buySubscriptionMode.set(BuySubscriptionMode.None)
                            } else {
                                buySubscriptionMode.set(BuySubscriptionMode.Hint)
                            }
                        }
                    } catch (e: Exception) {
                        logWarning(e)
                    }
                }
            }
        }

    }

    inner class BudgetsViewModel {

        /**
         * This injection is separate from the outer businessService and is the one the budget
         * loading chain below uses.
         */
        internal val businessService: BusinessService = inject(uiBusinessServiceDescriptor)
        private val budgetsList =
            value<List<com.pellalix.budget.businessobjects.list.BudgetListItem>>(listOf())

        private val selectedBudgetId: Entity<ID?> = selectedBudget.observeChanges()
            .switchContext(context)

        /**
         * Recombines whenever the raw list or the selected id changes. The owner name is shown
         * only for budgets the user does not own, and only the item whose id equals the selected
         * id is flagged. For example, with B selected, items A and B produce A unflagged and B
         * flagged.
         */
        val items: Function<List<BudgetListItem>> = budgetsList.merge(
            selectedBudgetId
        ) { items, selectedId ->
            items.map { item ->
                BudgetListItem(
                    item.id,
                    item.name,
                    if (item.isIAmOwner) null else item.ownerName,
                    item.id == selectedId
                )
            }
        }

        /**
         * Logs the click, then delegates to the outer onBudgetSelected, which closes the menu and
         * resets its mode.
         */
        val budgetSelected = typedEvent<ID> {
            analytics.logClick("select_budget")
            onBudgetSelected(it)
        }

        init {
            // Reloads the list when budgets are updated, debounced by 1000 so a burst of updates
            // triggers one fetch. Only actual budgets are requested, and a null result is dropped
            // by filterNotNull before it can overwrite budgetsList.
            newChain()
                .resendWhen(whenBudgetUpdated())
                .debounce(1000)
                .mapCatchError {
                    businessService.getBudgets(
                        BudgetFilter.OnlyActual
                    )
                }
                .filterNotNull()
                .setTo(budgetsList)
        }

        /**
         * Reads the current selection directly instead of reactively, while items carries the same
         * flag as an observable.
         */
        fun isSelected(budgetId: ID): Boolean {
            return selectedBudget.selectedBudgetId == budgetId
        }

        fun onManageBudgetsClicked() {
            analytics.logClick("manage_budgets_menu")
            clickListener.mainMenuItemClicked(RootNavigationItem.ManageBudgets)
        }

    }

    val budgetsMenu = BudgetsViewModel()

    /**
     * The budget is stored before the close signal is sent, and resetState runs last so the menu
     * reopens in navigation mode.
     */
    fun onBudgetSelected(budgetId: ID) {
        selectedBudget.setSelectedBudget(budgetId)
        closeMenuSignal.sendEvent()
        resetState()
    }

    /**
     * Has two sources. Selected-budget changes map a null id to a null status. Subscription-status
     * messages reload the status for businessService.activeBudgetId, and nothing is set while that
     * id is null.
     */
    val subscriptionStatus = value<SubscriptionStatusForBudget?>().setup {
        selectedBudget.observeChanges()
            .mapOrNull { businessService.getSubscriptionStatusForBudget(it) }
            .subscribe(context) { set(it) }
        eventBus.observeChanges(
            type = MsgDataType.MyUserSubscriptionStatus,
            recallNow = true
        ) {
            businessService.activeBudgetId?.also {
                set(businessService.getSubscriptionStatusForBudget(it))
            }
        }
    }
    /**
     * Produces a formatted date only when the user owns the budget and its trial is active, and
     * null otherwise, including when the status is null.
     */
    val trialEndDate = subscriptionStatus.mapOrNull {
        if (it.isIAmOwner && it.isActiveTrial) {
            uiContext.dateTimeFormat.formatLongDate(it.trialEndDate)
        } else {
            null
        }
    }
    /**
     * True whenever a subscription status is present for the selected or active budget.
     */
    val subscriptionStatusVisible = subscriptionStatus.map { it != null }

    /**
     * Sent only from onBudgetSelected, after the selected budget has changed.
     */
    val closeMenuSignal = genericEvent()

}
