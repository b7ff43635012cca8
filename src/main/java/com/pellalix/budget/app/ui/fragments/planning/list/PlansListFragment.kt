/*
 * Hosts the plans list for one budget. The budget id comes from the fragment arguments and is
 * registered in the view model's context. The view model's new-plan and open-plan events become
 * activity launches: creating a plan forwards the same budget id to NewPlanActivity, and opening
 * one passes the chosen plan's id to BudgetPlanActivity.
 */
package com.pellalix.budget.app.ui.fragments.planning.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pellalix.budget.R
import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.ui.activities.planning.BudgetPlanActivity
import com.pellalix.budget.app.ui.fragments.planning.NewPlanActivity
import com.pellalix.budget.app.ui.utils.viewmodelcompat.ViewModelFragment
import com.pellalix.budget.app.utils.BundleUtil
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo
import com.pellalix.budget.core.id.ID
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class PlansListFragment : ViewModelFragment<PlansListViewModel>() {

    companion object {
        val KEY_BUDGET_ID = "KEY_BUDGET_ID"
    }

    /**
     * The id is read from the arguments on every access, and the !! throws if the fragment was
     * created without arguments.
     */
    private val budgetId: ID
        get() = BundleUtil.getId(arguments!!, KEY_BUDGET_ID)

    override fun createViewModel(args: Bundle, parent: Context): PlansListViewModel {
        val viewModelContext = ViewModelContext(parent)
        // The id is added before the view model is constructed, so the view model can inject the
        // budget id from this context.
        viewModelContext.provider.addInstance(budgetIdDescriptor, budgetId)
        return PlansListViewModel(viewModelContext)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_plans_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.onClickNewPlan.subscribe { createNewPlan() }
        viewModel.onOpenPlan.subscribe { openItem(it) }
    }

    override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent {
        return factory.createForScreen("Plans list")
    }

    private fun openItem(item: BudgetPlanInfo) {
        val intent = Intent(activity, BudgetPlanActivity::class.java)
        BundleUtil.put(intent, "KEY_BUDGET_PLAN_ID", item.id)
        startActivity(intent)
    }

    private fun createNewPlan() {
        analyticsAgent.viewClicked("Create new plan")
        // The click is logged before this check, so it is recorded even when a detached fragment
        // returns without starting anything.
        val context = getContext() ?: return
        val intent = Intent(context, NewPlanActivity::class.java)
        BundleUtil.put(intent, "KEY_BUDGET_ID", budgetId)
        context.startActivity(intent)
    }

}
