/*
 * Connects the accounts list layout to AccountsListViewModel. The recycler is driven by the view
 * model's list navigator, and both new-account buttons fire the same create event. The empty-state
 * placeholder is shown or gone according to isShowNoAccounts. The swipe-to-refresh spinner follows
 * isRefreshing, and a pull calls back into onRefresh.
 */
package com.pellalix.budget.app.ui.fragments.accounts.list.items

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.bindings.SwipeRefreshLayoutBinding
import com.pellalix.budget.app.ui.mvvm.ui.setGrayListDividerItemDecoration
import com.pellalix.budget.app.ui.mvvm.ui.setGrayListEdgeSpacing
import com.pellalix.budget.mvvm.appViewFactory

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.android.viewmodel.bindings.navigation.listNavigatorBinding

class AccountsListView : AndroidView<AccountsListViewModel>() {

    override var layoutResId: Int? = R.layout.view_model_accounts_list

    override fun onBindView(view: View, viewModel: AccountsListViewModel) {
        +view.findViewById<RecyclerView>(R.id.accountsList)
            .listNavigatorBinding(viewModel.getList(), appViewFactory)

        +view.findViewById<TextView>(R.id.newAccountButton)
            .sendClicksTo(viewModel.getCreateNewItemEvent())
        +view.findViewById<TextView>(R.id.placeholderNewAccountButton)
            .sendClicksTo(viewModel.getCreateNewItemEvent())

        +view.findViewById<LinearLayout>(R.id.emptyListPlaceholder)
            .setVisibleGoneFrom(viewModel.isShowNoAccounts())

        // The recycler gets a vertical, non-reversed linear layout here, and the divider and edge
        // spacing are added on top of it.
        view.findViewById<RecyclerView>(R.id.accountsList).layoutManager =
            LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.accountsList).setGrayListDividerItemDecoration()
        view.findViewById<RecyclerView>(R.id.accountsList).setGrayListEdgeSpacing()

        +SwipeRefreshLayoutBinding(
            view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout),
            viewModel.isRefreshing()
        ) {
            // onRefresh sets isRefreshing to true; the view model clears it when the loader
            // delivers a list or a ListUpdated message arrives.
            viewModel.onRefresh()
        }

    }

}
