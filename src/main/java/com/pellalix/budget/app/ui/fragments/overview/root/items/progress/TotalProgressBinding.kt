/*
 * Fills a container view with one plan_total_progress_item row per progress item, using
 * LayoutListBinding over the given list entity.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.progress

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.overview.data.PlanProgressItem
import com.pellalix.budget.app.ui.mvvm.bindings.LayoutListBinding

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.mvvm.viewmodel.ViewModel

class TotalProgressBinding(
    private val contentTable: ViewGroup,
    private val progress: Entity<List<PlanProgressItem>>
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        add(
            LayoutListBinding<PlanProgressItem, View>(
                contentTable,
                R.layout.plan_total_progress_item,
                progress
            ) { view, item, _ ->
                view.findViewById<TextView>(R.id.actual).apply {
                    // The colors are resolved against the row view's context, which keeps
                    // theme-dependent colors consistent with the inflated row.
                    setText(item.actualAmount)
                    setTextColor(item.actualColor.getColor(view.context))
                }
                view.findViewById<TextView>(R.id.planned).apply {
                    setText(item.plannedAmount)
                    setTextColor(item.plannedColor.getColor(view.context))
                }
                // The progress bar receives the item's precomputed graph data and takes no amounts
                // of its own.
                view.findViewById<PlanHorizontalProgressBarView>(R.id.planProgressBar)
                    .setData(item.graphInfo)
            }
        )
    }

}
