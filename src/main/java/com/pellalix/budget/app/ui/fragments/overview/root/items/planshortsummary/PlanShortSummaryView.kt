/*
 * Renders the short budget plan summary card. Its title, totals table, totals progress and nested
 * items area are all bound to the view model. Two buttons are wired by hand: one opens the plan
 * editor and the other toggles trimming. Each hand-set click listener is cleared again in
 * onUnbind.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.planshortsummary

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.activities.planning.BudgetPlanActivity
import com.pellalix.budget.app.ui.fragments.overview.root.items.progress.TotalProgressBinding
import com.pellalix.budget.app.utils.BundleUtil
import com.pellalix.budget.mvvm.appViewFactory
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.android.viewmodel.bindings.navigation.androidViewBinding
import net.dalronix.core.component.entity.subscribe

class PlanShortSummaryView : AndroidView<ShortPlanSummaryViewModel>() {

    override var layoutResId: Int? = R.layout.plan_short_summary

    override fun onBindView(view: View, viewModel: ShortPlanSummaryViewModel) {
        +view.findViewById<TextView>(R.id.title).setTextFrom(viewModel.title)
        +view.findViewById<TableLayout>(R.id.summaries).setVisibleGoneFrom(viewModel.isTotalsVisible)
        +TotalProgressBinding(view.findViewById(R.id.summaries), viewModel.totalExpenses)

        +view.findViewById<FrameLayout>(R.id.itemsContainer).androidViewBinding(
                viewModel.itemsModel, appViewFactory
        )

        // The plan id is read when the button is clicked, not when the view is bound, so it always
        // uses the view model's current value.
        view.findViewById<ImageView>(R.id.btnEditPlan).setOnClickListener {
            val intent = Intent(view.context, BudgetPlanActivity::class.java)
            // BudgetPlanActivity reads the plan id from this extra key, so the string must match
            // on both sides.
            BundleUtil.put(intent, "KEY_BUDGET_PLAN_ID", viewModel.budgetPlanId.value)
            view.context.startActivity(intent)
        }
        // This clears the listener set above, so an unbound view no longer holds or calls into
        // this view model.
        onUnbind {
            view.findViewById<ImageView>(R.id.btnEditPlan).setOnClickListener(null)
        }

        +view.findViewById<TextView>(R.id.showMoreLessBtn)
                .setVisibleGoneFrom(viewModel.isTrimButtonVisible)
        view.findViewById<TextView>(R.id.showMoreLessBtn).setOnClickListener {
            // The view model owns the trimming state. This only flips it, and the label below
            // follows through isTrimming.
            viewModel.toggleIsTrimming.toggle()
        }
        onUnbind {
            view.findViewById<TextView>(R.id.showMoreLessBtn).setOnClickListener(null)
        }
        // A trimmed list offers "show more" and a full list offers "show less". For example, when
        // isTrimming is true the label reads ShowMore.
        viewModel.isTrimming.subscribe {
            view.findViewById<TextView>(R.id.showMoreLessBtn).setText(
                    if (it) R.string.Fragment_Overview_ShowMore else R.string.Fragment_Overview_ShowLess
            )
        }

    }

}
