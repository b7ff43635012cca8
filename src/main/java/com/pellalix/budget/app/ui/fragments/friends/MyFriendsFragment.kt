/*
 * Hosts the friends list screen, building its view model through createFriendsListViewModel and
 * turning two view-model events into activity launches. An add-friend click opens the friend
 * wizard unless Demo.isUiUnDemo returns true for the context. A request to open a friend starts
 * the user profile screen with that user's ID.
 */
package com.pellalix.budget.app.ui.fragments.friends

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.ui.activities.friend.wizard.FriendWizardActivity
import com.pellalix.budget.app.ui.activities.user.UserProfileActivity
import com.pellalix.budget.app.ui.fragments.friends.list.FriendsListViewModel
import com.pellalix.budget.app.ui.fragments.friends.list.createFriendsListViewModel
import com.pellalix.budget.app.ui.utils.viewmodelcompat.ViewModelFragment
import com.pellalix.budget.core.demo.Demo

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.subscribe

class MyFriendsFragment : ViewModelFragment<FriendsListViewModel>() {

    override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent {
        return factory.createForScreen("Friends list")
    }

    override fun createViewModel(args: Bundle, parent: Context): FriendsListViewModel {
        return createFriendsListViewModel(parent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.onAddFriendClicked.subscribe {
            // When the check returns true, the click is dropped without any feedback.
            if (!Demo.isUiUnDemo(context)) {
                val intent = Intent(context, FriendWizardActivity::class.java)
                startActivity(intent)
            }
        }
        viewModel.onRequestOpenFriend.subscribe {
            val intent = Intent(context, UserProfileActivity::class.java)
            // The ID is passed as its toString form under the key KEY_USER_ID, so the profile
            // screen has to read that same key and string form.
            intent.putExtra("KEY_USER_ID", it.id.toString())
            startActivity(intent)
        }
    }

}
