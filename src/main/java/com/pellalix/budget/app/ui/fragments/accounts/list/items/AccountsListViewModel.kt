/*
 * Holds the accounts screen's state: the loaded account items, a show-hidden flag, a refreshing
 * flag, and events for selection and creation. An injected ListLoader fills accountsList through
 * its result callback, and that list feeds both the recycler navigator and the empty-state flag.
 * Changing showHiddenItems builds a new request with the matching filter and reloads. While the
 * screen is visible, the loader follows start, resume and stop, and a listener for account change
 * messages reloads the list. Focus triggers an account sync, and a manual refresh forces one.
 */
package com.pellalix.budget.app.ui.fragments.accounts.list.items

import com.pellalix.budget.app.system.component.modules.appMessagingServiceDescriptor
import com.pellalix.budget.app.system.component.modules.syncTriggerServiceDescriptor
import com.pellalix.budget.app.ui.fragments.accounts.list.items.accountitem.AccountListItemViewModel
import com.pellalix.budget.app.ui.fragments.accounts.list.items.accountitem.AccountsListBuilder
import com.pellalix.budget.app.ui.templates.ListLoader
import com.pellalix.budget.businessobjects.list.AccountListItem
import com.pellalix.budget.businessservices.spec.AccountFilter
import com.pellalix.budget.common.observatory.AppMessage
import com.pellalix.budget.common.observatory.AppMessagingService
import com.pellalix.budget.common.observatory.MessageListener
import com.pellalix.budget.common.observatory.MsgAction
import com.pellalix.budget.common.observatory.MsgDataType
import com.pellalix.budget.core.id.ID
import com.pellalix.budget.syncservices.trigger.SyncTriggerService

import net.dalronix.core.component.di.parameters
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.entities.Event
import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.entities.Toggle
import net.dalronix.core.component.entity.functions.isEmpty
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ListRecyclerNavigator

class AccountsListViewModel(
    context: ViewModelContext,
    private val budgetId: ID?
) : ViewModel(context) {

    private val syncTriggerService: SyncTriggerService = provider.inject(syncTriggerServiceDescriptor)
    private val messagingService: AppMessagingService = provider.inject(appMessagingServiceDescriptor)

    private val accountsList = value<List<AccountListItem>>()
    private val showHiddenItems = value(false)
    private val isRefreshing = value(false)

    private val list = listRecyclerNavigator(accountsList, AccountsListBuilder())
    private val showHiddenItemsToggle = toggle(showHiddenItems)

    /**
     * Derived from whether accountsList is empty, so the placeholder tracks each list the loader
     * delivers.
     */
    private val isShowNoAccounts = entity(accountsList.isEmpty(), false)

    private val accountSelectedEvent = typedEvent<AccountListItem>()
    private val createNewItemEvent = genericEvent()

    fun getShowHiddenItems(): Property<Boolean> {
        return showHiddenItems
    }

    internal val listLoader: ListLoader<LoadAccountsRequest, AccountListItem> = provider.inject(
        accountsListLoaderDescriptor,
        parameters {
            // Publishes the items and clears isRefreshing together, so the spinner stops once any
            // load completes.
            add(accountsListLoaderResultCallbackDescriptor) { it: List<AccountListItem> ->
                accountsList.update(it)
                isRefreshing.set(false)
            }
        }
    )

    init {
        // Item code that resolves this descriptor reports clicks to onAccountSelected, which
        // forwards them through accountSelectedEvent.
        provider.addInstance(onAccountsClickedDescriptor, ::onAccountSelected)
        showHiddenItems.subscribe {
            // For example, true loads with AccountFilter.All and false with
            // AccountFilter.OnlyActive, always for the same budgetId.
            val filter = if (it) AccountFilter.All else AccountFilter.OnlyActive
            listLoader.request = LoadAccountsRequest(budgetId, filter)
            listLoader.reload()
        }
        // The loader lifecycle is nested: onStart when visible, onResume on each focus within
        // that, and onStop on exit.
        doOnVisible {
            listLoader.onStart()
            doOnFocused {
                listLoader.onResume()
            }
            onExit {
                listLoader.onStop()
            }
        }
    }

    // Stops the refresh indicator on list updates and reloads after successful changes
    private val listUpdateListener = object : MessageListener {
        override fun onMessageReceived(message: AppMessage) {
            if (message.isMatch(MsgAction.ListUpdated)) {
                isRefreshing.set(false)
            }
            // Any successful message reloads, not only ListUpdated ones; the filter below limits
            // messages to account data and entity or list changes.
            if (message.isSuccess()) {
                listLoader.reload()
            }
        }
    }

    init {
        doOnVisible {
            messagingService.newFilter()
                .withDataType(MsgDataType.Account)
                .withAction(*MsgAction.ENTITY_AND_LIST_CHANGES)
                .registerListener(listUpdateListener)
            onExit {
                // Paired with the registration on each visible, so the listener is attached only
                // while the screen is shown.
                messagingService.releaseListener(listUpdateListener)
            }
        }
    }

    init {
        doOnFocused {
            // Each focus starts a normal sync; onRefresh uses the forced variant instead.
            syncTriggerService.syncAccounts()
        }
    }

    fun isRefreshing(): Property<Boolean> {
        return isRefreshing
    }

    fun getList(): ListRecyclerNavigator<AccountListItem, ID, AccountListItemViewModel> {
        return list
    }

    fun getShowHiddenItemsToggle(): Toggle<Boolean> {
        return showHiddenItemsToggle
    }

    fun isShowNoAccounts(): Entity<Boolean> = isShowNoAccounts

    fun getAccountSelectedEvent(): Event<AccountListItem> {
        return accountSelectedEvent
    }

    fun getCreateNewItemEvent(): GenericEvent {
        return createNewItemEvent
    }

    fun onRefresh() {
        // Set before the sync so the spinner shows at once; the loader callback or a ListUpdated
        // message clears it.
        isRefreshing.set(true)
        syncTriggerService.syncAccountsForce()
    }

    private fun onAccountSelected(item: AccountListItem) {
        accountSelectedEvent.sendEvent(item)
    }

}
