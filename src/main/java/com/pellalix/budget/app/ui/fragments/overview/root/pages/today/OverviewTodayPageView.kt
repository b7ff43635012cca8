/*
 * Binds the today page layout to its view model. The recycler view shows the view model's list
 * navigator, with item views made by appViewFactory, and draws them vertically with gray card
 * dividers and edge spacing. The progress bar is shown or gone following the view model's
 * isLoading flag.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.pages.today

import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.ui.setGrayListCardDividerItemDecoration
import com.pellalix.budget.app.ui.mvvm.ui.setGrayListEdgeSpacing
import com.pellalix.budget.mvvm.appViewFactory

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.android.viewmodel.bindings.navigation.listNavigatorBinding

class OverviewTodayPageView : AndroidView<OverviewTodayPageViewModel>() {

    override var layoutResId: Int? = R.layout.screen_overview_today

    /**
     * The recycler view is looked up by id again for each setting below rather than held in a
     * local.
     */
    override fun onBindView(view: View, viewModel: OverviewTodayPageViewModel) {
        +view.findViewById<RecyclerView>(R.id.recyclerView).listNavigatorBinding(viewModel.list, appViewFactory)

        // The list is vertical and not reversed, so items appear top to bottom in list order, and
        // invitation or message items added at the front show first.
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.recyclerView).setGrayListCardDividerItemDecoration()
        view.findViewById<RecyclerView>(R.id.recyclerView).setGrayListEdgeSpacing()

        (view.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
            true

        +view.findViewById<ProgressBar>(R.id.progressBar).setVisibleGoneFrom(viewModel.isLoading)
    }
}
