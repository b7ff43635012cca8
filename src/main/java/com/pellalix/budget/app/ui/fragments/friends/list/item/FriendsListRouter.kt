/*
 * The callback that list rows use to report a selected friend, implemented by
 * FriendsListViewModel.
 */
package com.pellalix.budget.app.ui.fragments.friends.list.item

import com.pellalix.budget.businessobjects.User

interface FriendsListRouter {

    fun onOpenFriendInfo(user: User)

}
