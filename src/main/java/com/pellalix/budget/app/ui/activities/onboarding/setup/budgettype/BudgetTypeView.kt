/*
 * Binds the budget-type onboarding layout to BudgetTypeViewModel. It fills a table with one row
 * per budget type from the model's selector and styles each row from the current selection. Back
 * and next taps go to the model's events. Tapping a row either sets the selection directly or, for
 * the connected budget, asks the model to start collaboration, which later selects that type
 * through the model.
 */
package com.pellalix.budget.app.ui.activities.onboarding.setup.budgettype

import android.view.View
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.activities.onboarding.data.BudgetType
import com.pellalix.budget.app.ui.mvvm.bindings.LayoutListBinding
import com.pellalix.budget.utils.extensions.hideSoftInput

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.component.entity.subscribe

class BudgetTypeView : AndroidView<BudgetTypeViewModel>() {

    override var layoutResId: Int? = R.layout.onboarding_budget_type

    override fun onBindView(view: View, viewModel: BudgetTypeViewModel) {
        view.findViewById<TableLayout>(R.id.budgetTypesList).apply {
            +LayoutListBinding(
                viewGroup = this,
                itemLayout = R.layout.onboarding_budget_type_item,
                target = viewModel.typeSelector.items,
            ) { itemView: View, item, _ ->
                itemView.findViewById<ImageView>(R.id.icon)
                    .setImageResource(item.iconRes)
                itemView.findViewById<TextView>(R.id.name)
                    .setText(item.nameRes)
                // Each row subscribes on its own and restyles itself whenever the non-null
                // selection changes, so only the row matching the selection is highlighted and
                // shows its checkmark.
                viewModel.typeSelector.observeSelectedItemNotNull().subscribe { selected ->
                    if (selected == item) {
                        itemView.alpha = 1f
                        itemView.setBackgroundResource(R.drawable.bg_onboarding_budget_type_selected)
                        itemView.findViewById<ImageView>(R.id.checkmark).visibility = View.VISIBLE
                    } else {
                        // Unselected rows are dimmed to half opacity. INVISIBLE keeps the
                        // checkmark's space, so the row layout does not shift when the selection
                        // moves.
                        itemView.alpha = 0.5f
                        itemView.findViewById<ImageView>(R.id.checkmark).visibility = View.INVISIBLE
                        itemView.background = null
                    }
                }
                itemView.setOnClickListener {
                    // A connected budget is not selected directly but goes through collaboration setup
                    if (item != BudgetType.ConnectedBudget) {
                        viewModel.typeSelector.selectedItem.set(item)
                    } else {
                        viewModel.onCollaborationRequested()
                    }
                }
            }
        }
        +sendClicksTo(view.findViewById<ImageView>(R.id.btnBack), viewModel.onClickBack)
        +sendClicksTo(view.findViewById<TextView>(R.id.btnNext), viewModel.onClickNext)

        // Hides the soft keyboard each time this screen's model gains focus.
        viewModel.doOnFocused {
            view.hideSoftInput()
        }
    }
}
