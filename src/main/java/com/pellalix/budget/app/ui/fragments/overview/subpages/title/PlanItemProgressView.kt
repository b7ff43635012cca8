/*
 * Android view for the plan-item progress header. It inflates plan_item_progress and binds the
 * icon, the title, a total-progress table and a nested items view to the view model. It also wires
 * an edit button that opens EditBudgetPlanItemActivity for the view model's plan and item ids.
 */
package com.pellalix.budget.app.ui.fragments.overview.subpages.title

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.activities.planning.EditBudgetPlanItemActivity
import com.pellalix.budget.app.ui.fragments.overview.root.items.progress.TotalProgressBinding
import com.pellalix.budget.app.utils.BundleUtil
import com.pellalix.budget.mvvm.appViewFactory
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.setImageResourceFrom
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.android.viewmodel.bindings.navigation.androidViewBinding

class PlanItemProgressView : AndroidView<PlanItemProgressViewModel>() {

    override var layoutResId: Int? = R.layout.plan_item_progress

    override fun onBindView(view: View, viewModel: PlanItemProgressViewModel) {
        +view.findViewById<ImageView>(R.id.icon).setImageResourceFrom(viewModel.iconResId)
        +view.findViewById<TextView>(R.id.name).setTextFrom(viewModel.title)
        +TotalProgressBinding(
                view.findViewById<TableLayout>(R.id.totalProgressContent),
                viewModel.totalProgress
        )
        +view.findViewById<FrameLayout>(R.id.itemsProgressContent).androidViewBinding(viewModel.itemsModel, appViewFactory)
        // The edit button's click listener is set directly, not through a binding, so onUnbind
        // below clears it. Clearing it drops the lambda's hold on the view and the view model.
        val btnEditItem = view.findViewById<ImageView>(R.id.btnEditItem)
        btnEditItem.setOnClickListener {
            Intent(view.context, EditBudgetPlanItemActivity::class.java).apply {
                // These extra keys must match the keys the edit activity reads. Both ids are
                // passed as their raw value.
                BundleUtil.put(this, "KEY_BUDGET_PLAN_ID", viewModel.budgetPlanId.value)
                BundleUtil.put(this, "KEY_BUDGET_ITEM_ID", viewModel.budgetItemId.value)
                view.context.startActivity(this)
            }
        }
        onUnbind {
            btnEditItem.setOnClickListener(null)
        }
    }

}
