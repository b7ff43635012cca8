/*
 * Binds one budget plan row in a RecyclerView. The views are looked up once when the holder is
 * created, and fillItemView writes a plan's name, coloured status, day counts and selection state
 * into them each time the row is bound.
 */
package com.pellalix.budget.app.ui.fragments.planning.list

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellalix.budget.R
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo
import com.pellalix.budget.businessobjects.values.BudgetPlanStatus
import com.pellalix.budget.common.util.ContextUtils

class BudgetPlanViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val root: RelativeLayout = view.findViewById(R.id.ListItem_BudgetPlan_Content)
    private val name: TextView = view.findViewById(R.id.ListItem_BudgetPlan_Name)
    private val status: TextView = view.findViewById(R.id.ListItem_BudgetPlan_StatusName)
    private val statusCircle: ImageView = view.findViewById(R.id.ListItem_BudgetPlan_StatusCircle)
    private val description: TextView = view.findViewById(R.id.ListItem_BudgetPlan_Description)

    private val context: Context = view.context

    fun fillItemView(item: BudgetPlanInfo, isSelected: Boolean) {
        name.text = item.name
        status.text = item.status.getName(context)
        status.setTextColor(item.status.getColor(context))
        // The day count serves as both the plural quantity and the format argument, so the
        // resource picks the right word form and also shows the number.
        var desc = context.resources.getQuantityString(
            R.plurals.Fragment_Planning_Item_DaysCount, item.days, item.days
        )
        // Only active plans append the days left and show the status circle. The else branch hides
        // the circle again, because a recycled holder may still show it from an active plan.
        if (item.status === BudgetPlanStatus.ACTIVE) {
            desc += ", "
            desc += context.resources.getQuantityString(
                R.plurals.Fragment_Planning_Item_DaysLeft, item.daysLeft, item.daysLeft
            )
            statusCircle.visibility = View.VISIBLE
        } else {
            statusCircle.visibility = View.GONE
        }
        // Both branches set the background, so a reused row never keeps an earlier selection
        // highlight.
        if (isSelected) {
            root.setBackgroundColor(ContextUtils.getColor(context, R.color.Selected_Blue))
        } else {
            root.setBackgroundResource(R.drawable.bg_list_style_white)
        }
        description.text = desc
    }
}
