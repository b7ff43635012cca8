/*
 * Hosts the user profile screen: builds its view model from the fragment arguments and reacts to
 * the model's close and delete-request events.
 */
package com.pellalix.budget.app.ui.fragments.user

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.pellalix.budget.app.data.domain.UserID
import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.ui.utils.viewmodelcompat.ViewModelFragment
import com.pellalix.budget.app.utils.BundleUtil
import com.pellalix.budget.businessobjects.User
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.entities.subscribe

class UserProfileFragment : ViewModelFragment<UserProfileViewModel>() {

    companion object {

        const val KEY_USER_ID = "KEY_USER_ID"
        const val KEY_USER_DATA = "KEY_USER_DATA"

    }

    /**
     * The ID is always read, but the user object is optional: anything missing or not a User
     * becomes null, and then the friend repository is not preloaded.
     */
    override fun createViewModel(args: Bundle, parent: Context): UserProfileViewModel {
        val userId = BundleUtil.getId(args, KEY_USER_ID)
        val user = args.getParcelable<Parcelable>(KEY_USER_DATA) as? User
        return createUserProfileViewModel(parent, UserID(userId), user)
    }

    override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent {
        return factory.createForScreen("User profile")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Closing the profile ends the whole hosting activity, not just this fragment.
        subscribe(viewModel.closeEvent) {
            activity?.finish()
        }

        subscribe(viewModel.requestDeleteEvent) {
            // Showing the dialog deletes nothing by itself; the action is performed only through
            // confirmDeleteFriend.
            DeleteFriendDialogFragment().show(fragmentManager!!, null)
        }

    }

    /**
     * Completes the two-step delete started by the view's button, which only raises
     * requestDeleteEvent.
     */
    fun confirmDeleteFriend() {
        // 6 is the delete friend action
        viewModel.performFriendAction(6)
    }

}
