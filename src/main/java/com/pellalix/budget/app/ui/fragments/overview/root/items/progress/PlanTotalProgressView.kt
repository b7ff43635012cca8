/*
 * Binds the plan total progress layout to a `PlanTotalProgressViewModel`. The icon and title
 * follow view-model entities. `TotalProgressBinding` fills the content table from the progress
 * list. The items container hosts the nested items view model, created through the app view
 * factory. The edit button starts `BudgetPlanItemsActivity`, passing the plan id and transaction
 * type id as extras, and its listener is cleared on unbind.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.progress

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.activities.planning.BudgetPlanItemsActivity
import com.pellalix.budget.app.utils.BundleUtil
import com.pellalix.budget.mvvm.appViewFactory
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.setImageResourceFrom
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.android.viewmodel.bindings.navigation.androidViewBinding

public class PlanTotalProgressView : AndroidView<PlanTotalProgressViewModel>() {

    /**
     * The layout must contain every id looked up in `onBindView`: `icon`, `name`, `contentTable`,
     * `btnEditPlanItems` and `itemsContainer`.
     */
    override var layoutResId: Int? = R.layout.plan_total_progress

    override fun onBindView(view: View, viewModel: PlanTotalProgressViewModel) {

        view.findViewById<ImageView>(R.id.icon).apply {
            +setImageResourceFrom(this, viewModel.iconResId)
        }

        view.findViewById<TextView>(R.id.name).apply {
            +setTextFrom(this, viewModel.title)
        }

        view.findViewById<TableLayout>(R.id.contentTable).apply {
            +TotalProgressBinding(this, viewModel.planProgressList)
        }

        view.findViewById<ImageView>(R.id.btnEditPlanItems).setOnClickListener {
            val intent = Intent(view.context, BudgetPlanItemsActivity::class.java)
            // Raw id values are put under these string keys, so whoever reads the intent must use
            // the same key names.
            BundleUtil.put(intent, "KEY_BUDGET_PLAN_ID", viewModel.budgetPlanId.value)
            BundleUtil.put(intent, "KEY_TRANSACTION_TYPE_ID", viewModel.transactionType.id)
            view.context.startActivity(intent)
        }

        // Removes the click listener set above, so the lambda capturing the view and view model is
        // not kept after unbinding.
        onUnbind {
            view.findViewById<ImageView>(R.id.btnEditPlanItems).setOnClickListener(null)
        }

        view.findViewById<FrameLayout>(R.id.itemsContainer).apply {
            +androidViewBinding(this, viewModel.itemsModel, appViewFactory)
        }

    }

}
