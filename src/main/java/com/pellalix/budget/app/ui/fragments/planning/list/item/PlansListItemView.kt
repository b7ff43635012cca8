/*
 * Binds one budget plan list row to its view model. Clicks on the content area go to the view
 * model's onClick, and the name and description labels follow their view model values. The status
 * label takes both its text and its colour from the status value, and the status dot is shown or
 * gone according to isShowStatusIcon.
 */
package com.pellalix.budget.app.ui.fragments.planning.list.item

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pellalix.budget.R
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.subscribe

class PlansListItemView : AndroidView<AbstractPlanListItemViewModel>() {

    override var layoutResId: Int? = R.layout.list_item_budget_plan

    override fun onBindView(view: View, viewModel: AbstractPlanListItemViewModel) {

        val content = view.findViewById<RelativeLayout>(R.id.ListItem_BudgetPlan_Content)!!
        +content.sendClicksTo(viewModel.onClick)

        +view.findViewById<TextView>(R.id.ListItem_BudgetPlan_Name)!!
            .setTextFrom(viewModel.name)

        +view.findViewById<TextView>(R.id.ListItem_BudgetPlan_Description)!!
            .setTextFrom(viewModel.description)

        +view.findViewById<TextView>(R.id.ListItem_BudgetPlan_StatusName)!!.setTextFrom(viewModel.status.map {
            // The status name is resolved through the row view's context, so it comes from that
            // context's resources.
            it.getName(view.context)
        })

        // setTextFrom binds only text, so the colour needs its own subscription. Each status value
        // emitted recolours the label with that status's colour for this context.
        viewModel.status.subscribe {
            view.findViewById<TextView>(R.id.ListItem_BudgetPlan_StatusName).setTextColor(it.getColor(view.context))
        }

        +view.findViewById<TextView>(R.id.ListItem_BudgetPlan_StatusName)!!.setTextFrom(viewModel.status.map {
            it.getName(view.context)
        })

        +view.findViewById<ImageView>(R.id.ListItem_BudgetPlan_StatusCircle)!!
            .setVisibleGoneFrom(viewModel.isShowStatusIcon)

    }
}
