/*
 * Fills a grid with one rounded-progress cell per plan item and sends taps back out. It hands the
 * grid, the cell layout and the items entity to LayoutListBinding, whose callback gets each cell
 * view with its item. The callback writes the ring, percentage, total and name, and makes a tap
 * push that item into onClick.
 */
package com.pellalix.budget.app.ui.fragments.overview.common.planitems

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.bindings.LayoutListBinding
import com.pellalix.budget.app.ui.widget.RoundProgressView
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.UpdateEntity
import net.dalronix.core.mvvm.viewmodel.ViewModel

class PlanItemsBinding(
    private val itemsGrid: GridLayout,
    private val items: Entity<List<PlanItemProgress>>,
    private val onClick: UpdateEntity<PlanItemProgress>
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        +LayoutListBinding(itemsGrid, R.layout.overview_budget_plan_item_rounded_progress, items) { v: View, item, _ ->
            v.findViewById<RoundProgressView>(R.id.progress).apply {
                // The ring and the percentage label both take their colour from percentageColor,
                // so they match; the ring resolves it through getValue, the label through its
                // resource id.
                progressColor = item.percentageColor.getValue(v.context)
                progress = item.progress
                drawTime = item.drawTime
                time = item.time
            }

            v.findViewById<TextView>(R.id.percentage).apply {
                text = item.percentage
                setTextColor(ContextCompat.getColor(v.context, item.percentageColor.colorResId))
            }

            v.findViewById<TextView>(R.id.amount).apply {
                text = item.total
            }

            v.findViewById<TextView>(R.id.budgetItem).apply {
                text = item.name
            }

            // The listener sits on the whole cell view, so a tap anywhere in the cell selects the
            // item.
            v.setOnClickListener {
                onClick.update(item)
            }
        }
    }

}
