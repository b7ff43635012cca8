/*
 * Holds the current friends list and reloads it from the business service. The chain built at
 * construction runs again whenever the user data update signal fires, throttles the requests and
 * catches errors through mapCatchError, then writes the result into friendsList.
 */
package com.pellalix.budget.app.ui.fragments.friends.list

import com.pellalix.budget.app.system.component.data.UserData
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.businessobjects.User
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.utils.extensions.mapCatchError
import com.pellalix.budget.utils.extensions.throttleSafeDefault
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.resendWhen
import net.dalronix.core.component.entity.entities.setTo

class FriendsRepository(context: Context) : Component(context) {

    private val businessService = inject<BusinessService>(uiBusinessServiceDescriptor)

    /**
     * Has no value until the first load finishes, which the list view model shows as in progress.
     */
    private val friendsList = value<List<User>>()

    init {
        newChain()
            .resendWhen(inject(UserData.userDataUpdate))
            .throttleSafeDefault { it.mapCatchError { businessService.getAllFriends() } }
            .setTo(friendsList)
    }

    /**
     * Returned as an Entity, so callers can observe the list but cannot set it.
     */
    fun observeFriendsList(): Entity<List<User>> = friendsList

}
