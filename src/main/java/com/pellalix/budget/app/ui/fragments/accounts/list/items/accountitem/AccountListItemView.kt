/*
 * Binds one account row layout to its view model: clicks go to the view model, and the icon, name,
 * balance and owner-name views take their content from the view model's entities. A subscription
 * on the active flag recolors the icon and the name and owner texts, and a second one sets the
 * balance text color from balanceColor.
 */
package com.pellalix.budget.app.ui.fragments.accounts.list.items.accountitem

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pellalix.budget.R
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setImageResourceFrom
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.component.entity.functions.isNotEmpty
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.subscribe
import com.pellalix.budget.app.ui.utils.setBackgroundTintRes
import com.pellalix.budget.app.ui.utils.setTextColorRes
import com.pellalix.budget.app.ui.utils.setTintRes

class AccountListItemView : AndroidView<AccountListItemViewModel>() {

    override fun onBindView(view: View, viewModel: AccountListItemViewModel) {
        +view.findViewById<LinearLayout>(R.id.listItem).sendClicksTo {
            viewModel.onClicked()
        }

        +view.findViewById<ImageView>(R.id.ListItem_Account_Icon)
            .setImageResourceFrom(viewModel.icon.map { it.imageResource })

        +view.findViewById<TextView>(R.id.ListItem_Account_Name)
            .setTextFrom(viewModel.name)

        +view.findViewById<TextView>(R.id.ListItem_Account_Balance)
            .setTextFrom(viewModel.balance)

        +view.findViewById<TextView>(R.id.ListItem_Account_OwnerName)
            .setTextFrom(viewModel.ownerName)

        +view.findViewById<TextView>(R.id.ListItem_Account_OwnerName)
            .setVisibleGoneFrom(viewModel.ownerName.isNotEmpty())

        // One boolean picks four colors: an inactive account gets Icon_Disabled, Icon_BgDisabled
        // and Text_Disabled on both texts, while an active one gets the account and primary or
        // secondary text colors.
        viewModel.isActive().subscribe {
            view.findViewById<ImageView>(R.id.ListItem_Account_Icon)
                .setTintRes(
                    if (it) R.color.Account_Icon else R.color.Icon_Disabled
                )
            view.findViewById<ImageView>(R.id.ListItem_Account_Icon)
                .setBackgroundTintRes(
                    if (it) R.color.Account_Background else R.color.Icon_BgDisabled
                )
            view.findViewById<TextView>(R.id.ListItem_Account_Name)
                .setTextColorRes(
                    if (it) R.color.Text_Primary else R.color.Text_Disabled
                )
            view.findViewById<TextView>(R.id.ListItem_Account_OwnerName)
                .setTextColorRes(
                    if (it) R.color.Text_Secondary else R.color.Text_Disabled
                )
        }

        // This is kept apart from the active subscription, yet balanceColor already yields
        // Disabled for inactive accounts, so the balance greys out along with the rest of the row.
        viewModel.balanceColor.subscribe {
            view.findViewById<TextView>(R.id.ListItem_Account_Balance)
                .setTextColorRes(it.colorRes)
        }

    }

    /**
     * This layout must contain every view id looked up in onBindView.
     */
    override var layoutResId: Int? = R.layout.list_item_account
}
