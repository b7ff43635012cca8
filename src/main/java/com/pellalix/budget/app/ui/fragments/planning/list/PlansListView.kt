/*
 * Binds the plans list layout to PlansListViewModel. The RecyclerView shows viewModel.list through
 * the app view factory, and the swipe-refresh layout mirrors isInProgress and reports pulls to
 * onRefreshRequest. Two flags switch the new-plan button and the empty-list placeholder between
 * visible and gone.
 */
package com.pellalix.budget.app.ui.fragments.planning.list

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.bindings.swipeRefreshLayoutBinding
import com.pellalix.budget.app.ui.mvvm.ui.setGrayListDividerItemDecoration
import com.pellalix.budget.app.ui.mvvm.ui.setGrayListEdgeSpacing
import com.pellalix.budget.mvvm.appViewFactory
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.android.viewmodel.bindings.navigation.listNavigatorBinding

class PlansListView : AndroidView<PlansListViewModel>() {
    /**
     * This is the same layout that PlansListFragment inflates, so every view id looked up below
     * must exist in it.
     */
    override var layoutResId: Int? = R.layout.fragment_plans_list

    override fun onBindView(view: View, viewModel: PlansListViewModel) {

        view.findViewById<RecyclerView>(R.id.plansListView).apply {
            +listNavigatorBinding(viewModel.list, appViewFactory)
            layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            setGrayListDividerItemDecoration()
            setGrayListEdgeSpacing()
        }

        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            +swipeRefreshLayoutBinding(this, viewModel.isInProgress, viewModel.onRefreshRequest)
        }

        view.findViewById<FrameLayout>(R.id.newPlanButtonContainer).apply {
            +setVisibleGoneFrom(viewModel.isShowNewPlanButton)
        }

        // The regular button and the placeholder's button both feed onClickNewPlan, the event that
        // PlansListFragment subscribes to for opening NewPlanActivity.
        view.findViewById<TextView>(R.id.newPlanButton).apply {
            +sendClicksTo(viewModel.onClickNewPlan)
        }

        view.findViewById<TextView>(R.id.placeholderNewPlanButton).apply {
            +sendClicksTo(viewModel.onClickNewPlan)
        }

        view.findViewById<LinearLayout>(R.id.emptyListPlaceholder).apply {
            +setVisibleGoneFrom(viewModel.isShowNoPlansMessage)
        }

    }
}
