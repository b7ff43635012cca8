/*
 * Binds one row of the account permissions list to its view model: the account icon and name, a
 * checkbox for viewing the account and one for performing transactions. Each checkbox is tied to a
 * state property and an update event, so the view model's subscriptions decide what is written.
 * The transactions box is also enabled or disabled from a separate flag.
 */
package com.pellalix.budget.app.ui.fragments.user.permissions

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.bindings.switchBinding
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.setEnabledDisabledFrom
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.component.entity.subscribe

class AccountPermissionsListItemView : AndroidView<AccountPermissionsListItemViewModel>() {

    override var layoutResId: Int? = R.layout.user_profile_list_item_account_permissions

    override fun onBindView(
        view: View,
        viewModel: AccountPermissionsListItemViewModel
    ) {
        // The image view is looked up inside the callback, so each new icon value redraws the same
        // R.id.icon view.
        viewModel.accountIcon.subscribe { icon ->
            val iconView: ImageView = view.findViewById(R.id.icon)
            iconView.setImageResource(icon.imageResource)
        }

        val nameView: TextView = view.findViewById(R.id.name)
        +nameView.setTextFrom(viewModel.accountName)

        val permissionViewBox: CheckBox = view.findViewById(R.id.permissionView)
        +permissionViewBox.switchBinding(viewModel.permissionView, viewModel.permissionViewUpdate)

        val permissionPerformTransactionsBox: CheckBox = view.findViewById(R.id.permissionPerformTransactions)
        +permissionPerformTransactionsBox.switchBinding(
            viewModel.permissionPerformTransactions,
            viewModel.permissionPerformTransactionsUpdate
        )

        // Looks up the same checkbox as the transactions box above, adding only its enabled-state
        // binding.
        val permissionPerformTransactionsEnabledBox: CheckBox = view.findViewById(R.id.permissionPerformTransactions)
        +permissionPerformTransactionsEnabledBox.setEnabledDisabledFrom(viewModel.permissionPerformTransactionsEnabled)
    }

}
