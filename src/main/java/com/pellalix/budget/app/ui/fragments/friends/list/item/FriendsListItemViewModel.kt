/*
 * Row view model for one friend. The name and status are mapped from the bound user, and a click
 * passes that user to the FriendsListRouter that the list view model registers.
 */
package com.pellalix.budget.app.ui.fragments.friends.list.item

import com.pellalix.budget.businessobjects.User
import com.pellalix.budget.databaseservices.util.StringUtils
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class FriendsListItemViewModel(context: ViewModelContext) : ViewModel(context) {

    private val router = inject<FriendsListRouter>()

    val user = value<User>()

    val name = user.map {
        StringUtils.concatWithSpace(it.firstName, it.lastName)
    }

    val status = user.map { it.statusName }

    val onClick = genericEvent {
        // The user is read at click time, so the router gets the user currently bound to this row.
        router.onOpenFriendInfo(user.get())
    }

}
