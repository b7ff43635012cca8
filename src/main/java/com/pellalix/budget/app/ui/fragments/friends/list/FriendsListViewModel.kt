/*
 * Backs the friends list screen by observing the repository's friend list and deriving the
 * loading, empty-hint and pull-to-refresh flags from it. It registers itself as the
 * FriendsListRouter in its provider, so row view models can report clicks back to it, and it turns
 * those clicks into onRequestOpenFriend events. A sync starts each time the screen gains focus and
 * is forced on refresh, and each new list value clears the refreshing flag.
 */
package com.pellalix.budget.app.ui.fragments.friends.list

import com.pellalix.budget.app.system.component.modules.syncTriggerServiceDescriptor
import com.pellalix.budget.app.ui.fragments.friends.list.item.FriendsListRouter
import com.pellalix.budget.businessobjects.User
import com.pellalix.budget.syncservices.trigger.SyncTriggerService
import net.dalronix.core.component.entity.behavior.whenAnyValue
import net.dalronix.core.component.entity.functions.isEmpty
import net.dalronix.core.component.entity.functions.not
import net.dalronix.core.component.entity.functions.onNext
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class FriendsListViewModel(context: ViewModelContext) : ViewModel(context), FriendsListRouter {

    private val friendsRepository = provider.inject<FriendsRepository>()

    private val friendsList = friendsRepository.observeFriendsList()

    private val syncTriggerService: SyncTriggerService = provider.inject(syncTriggerServiceDescriptor)

    init {
        // Init blocks and property initializers run in source order, so the router is registered
        // before listNavigator below is created.
        provider.addInstance(FriendsListRouter::class, this)
    }

    val listNavigator = listNavigator(friendsList, FriendsListBuilder())

    /**
     * Stays true until friendsList holds any value, because the repository's list starts out with
     * none.
     */
    val isInProgress = entity(friendsList.whenAnyValue().not())

    /**
     * Starts at false, so no empty hint is shown before the first list arrives.
     */
    val isShowEmptyHint = entity(friendsList.isEmpty(), false)

    val isRefreshing = value(false)

    fun onRefresh() {
        // This flag is cleared only by the friendsList onNext handler in the second init block.
        isRefreshing.set(true)
        syncTriggerService.syncFriendsForce()
    }

    override fun onOpenFriendInfo(user: User) {
        onRequestOpenFriend.sendEvent(user)
    }

    /**
     * Declared after onOpenFriendInfo but only read when a click arrives, which is after
     * construction.
     */
    val onRequestOpenFriend = typedEvent<User>()

    val onAddFriendClicked = genericEvent()

    init {
        doOnFocused {
            syncTriggerService.syncFriends()
        }
        friendsList.onNext {
            isRefreshing.set(false)
        }
    }

}
