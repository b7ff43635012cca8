/*
 * Binds one row of the budget permissions list to its view model: the budget name and three
 * checkboxes for view, edit and perform transactions. Each checkbox pairs a state property with an
 * update event. The edit and transactions boxes also each get an enabled-state flag, giving them
 * two bindings on the same widget.
 */
package com.pellalix.budget.app.ui.fragments.user.permissions

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.bindings.switchBinding
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.setEnabledDisabledFrom
import net.dalronix.core.android.viewmodel.bindings.setTextFrom

class BudgetPermissionsListItemView : AndroidView<BudgetPermissionsListItemViewModel>() {

    override var layoutResId: Int? = R.layout.user_profile_list_item_budget_permissions

    override fun onBindView(
        view: View,
        viewModel: BudgetPermissionsListItemViewModel
    ) {
        val nameView: TextView = view.findViewById(R.id.name)
        +nameView.setTextFrom(viewModel.name)

        val permissionViewBox: CheckBox = view.findViewById(R.id.permissionView)
        +permissionViewBox.switchBinding(viewModel.permissionView, viewModel.permissionViewUpdate)

        val permissionEditBox: CheckBox = view.findViewById(R.id.permissionEdit)
        +permissionEditBox.switchBinding(viewModel.permissionEdit, viewModel.permissionEditUpdate)

        val permissionPerformTransactionsBox: CheckBox = view.findViewById(R.id.permissionPerformTransactions)
        +permissionPerformTransactionsBox.switchBinding(
            viewModel.permissionPerformTransactions,
            viewModel.permissionPerformTransactionsUpdate
        )

        // Fetches the edit box bound above again, adding only its enabled-state binding;
        // permissionEditEnabled decides whether it can be toggled.
        val permissionEditEnabledBox: CheckBox = view.findViewById(R.id.permissionEdit)
        +permissionEditEnabledBox.setEnabledDisabledFrom(viewModel.permissionEditEnabled)

        // Same second binding for the transactions box, driven by
        // permissionPerformTransactionsEnabled.
        val permissionPerformTransactionsEnabledBox: CheckBox = view.findViewById(R.id.permissionPerformTransactions)
        +permissionPerformTransactionsEnabledBox.setEnabledDisabledFrom(viewModel.permissionPerformTransactionsEnabled)
    }

}
