/*
 * Lays out the list of plans to choose from: a RecyclerView bound to the view model's list
 * navigator, which builds a view for each item through the app view factory.
 */
package com.pellalix.budget.app.ui.fragments.statistics.selection.plan

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.ui.setListDividerItemDecoration
import com.pellalix.budget.mvvm.appViewFactory
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.navigation.listNavigatorBinding

class PlanSelectionView : AndroidView<PlanSelectionViewModel>() {

    override var layoutResId: Int? = R.layout.statistics_plan_selection

    override fun onBindView(view: View, viewModel: PlanSelectionViewModel) {
        +view.findViewById<RecyclerView>(R.id.plansListForSelection)
                .listNavigatorBinding(viewModel.list, appViewFactory)
        // Layout manager and divider are set on the same RecyclerView the binding uses. A
        // RecyclerView without a layout manager shows no rows.
        view.findViewById<RecyclerView>(R.id.plansListForSelection).also {
            it.layoutManager = LinearLayoutManager(view.context)
            it.setListDividerItemDecoration(R.drawable.divider_basic)
        }
    }

}
