/*
 * Binds the friends_list layout to a FriendsListViewModel. The RecyclerView shows items built
 * through the view model's list navigator with appViewFactory, and a swipe-refresh binding is
 * given isRefreshing and the onRefresh method reference.
 */
package com.pellalix.budget.app.ui.fragments.friends.list

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.bindings.SwipeRefreshLayoutBinding
import com.pellalix.budget.app.ui.mvvm.ui.setupCardListWithThinDivider
import com.pellalix.budget.mvvm.appViewFactory

import kotlinx.android.synthetic.main.friends_list.view.*

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.android.viewmodel.bindings.navigation.listNavigatorBinding

class FriendsListView : AndroidView<FriendsListViewModel>() {

    /**
     * The base class inflates this layout, and the synthetic view references in onBindView come
     * from the same friends_list file, so their IDs must stay in step.
     */
    override var layoutResId: Int? = R.layout.friends_list

    /**
     * The header button and the empty-list placeholder button both send the same
     * onAddFriendClicked event. The placeholder is shown or hidden by isShowEmptyHint.
     */
    override fun onBindView(view: View, viewModel: FriendsListViewModel) = with(view) {

        +listNavigatorBinding(friendsList, viewModel.listNavigator, appViewFactory)
        +sendClicksTo(addFriendButton, viewModel.onAddFriendClicked)
        +sendClicksTo(placeholderAddFriendButton, viewModel.onAddFriendClicked)
        +setVisibleGoneFrom(emptyListPlaceholder, viewModel.isShowEmptyHint)

        // The layout manager is set again on each bind as a top-to-bottom vertical list, before
        // the divider setup decorates the list.
        friendsList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        friendsList.setupCardListWithThinDivider()

        +SwipeRefreshLayoutBinding(
            swipeRefreshLayout,
            viewModel.isRefreshing,
            viewModel::onRefresh
        )

    }
}
