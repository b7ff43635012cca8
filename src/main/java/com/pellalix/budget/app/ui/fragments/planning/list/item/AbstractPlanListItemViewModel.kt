/*
 * Base view model for one row of the plans list. It derives every display field from a single
 * BudgetPlanInfo held in budgetPlan and set through updateInfo. The name, status, status-icon flag
 * and localized description are all mapped from that value. A click reads the current plan and
 * passes it to onClicked, which subclasses implement.
 */
package com.pellalix.budget.app.ui.fragments.planning.list.item

import android.content.Context
import com.pellalix.budget.R
import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo
import com.pellalix.budget.businessobjects.values.BudgetPlanStatus
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.onNextMap
import net.dalronix.core.component.entity.functions.isEqualsTo
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

abstract class AbstractPlanListItemViewModel(context: ViewModelContext) : ViewModel(context) {

    private val androidContext: Context = provider.inject(androidContextDescriptor)

    private val budgetPlan = value<BudgetPlanInfo>()
    val info: Entity<BudgetPlanInfo> = entity(budgetPlan)

    val name = map(budgetPlan) { it.name }

    /**
     * The days count always comes first, and the days-left text is appended only for ACTIVE plans.
     * For example, an ACTIVE plan with days 30 and daysLeft 5 gives the 30-days text, a comma,
     * then the 5-left text. Other statuses give only the first part. Each plural uses the same
     * number as both its quantity and its format argument.
     */
    val description = map(budgetPlan) {
        var result = androidContext.resources.getQuantityString(
            R.plurals.Fragment_Planning_Item_DaysCount,
            it.days,
            it.days
        )
        if (it.status == BudgetPlanStatus.ACTIVE) {
            result = buildString {
                append(result)
                append(", ")
                append(
                    androidContext.resources.getQuantityString(
                        R.plurals.Fragment_Planning_Item_DaysLeft,
                        it.daysLeft,
                        it.daysLeft
                    )
                )
            }
        }
        result
    }

    val status = map(budgetPlan) { it.status }

    /**
     * True only for ACTIVE, the same case in which the description adds the days left.
     */
    val isShowStatusIcon = isEqualsTo(status, BudgetPlanStatus.ACTIVE)

    val onClick = genericEvent()

    init {
        // Each click is paired with budgetPlan's current value and handed to onClicked.
        onClick.onNextMap(budgetPlan, {
            onClicked(it)
        })
    }

    /**
     * The builder calls this both when it creates a row and when new data arrives for that row.
     */
    fun updateInfo(info: BudgetPlanInfo) {
        budgetPlan.set(info)
    }

    abstract fun onClicked(info: BudgetPlanInfo)

}
