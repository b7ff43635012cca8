/*
 * Draws one budget plan in the selection list by reusing the plans list item view for its content,
 * then colors the row background by the view model's isSelected.
 */
package com.pellalix.budget.app.ui.fragments.statistics.selection.plan

import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.planning.list.item.PlansListItemView
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.navigation.androidViewBinding
import net.dalronix.core.component.entity.subscribe

class PlanSelectionItemView : AndroidView<PlanSelectionItemViewModel>() {

    override var layoutResId: Int? = R.layout.list_item_budget_plan_content

    override fun onBindView(view: View, viewModel: PlanSelectionItemViewModel) {
        +view.androidViewBinding(viewModel, PlansListItemView())
        // isSelected comes from the shared selected id, so choosing another plan recolors both the
        // old and the new row.
        viewModel.isSelected.subscribe { selected ->
            val color = if (selected) {
                ContextCompat.getColor(view.context, R.color.Selected_Blue)
            } else {
                ContextCompat.getColor(view.context, R.color.Base_White)
            }
            view.findViewById<RelativeLayout>(R.id.ListItem_BudgetPlan_Content).setBackgroundColor(color)
        }
    }

}
