/*
 * Binds each friend row layout to its item view model. The name and status text follow the view
 * model's values, and taps on the row go to its onClick event.
 */
package com.pellalix.budget.app.ui.fragments.friends.list.item

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pellalix.budget.R
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setTextFrom

class FriendsListItemView : AndroidView<FriendsListItemViewModel>() {

    override var layoutResId: Int? = R.layout.list_item_friend

    override fun onBindView(view: View, viewModel: FriendsListItemViewModel) {
        view.findViewById<TextView>(R.id.ListItem_Friend_Name).apply {
            +setTextFrom(viewModel.name)
        }

        view.findViewById<TextView>(R.id.ListItem_Friend_Status).apply {
            +setTextFrom(viewModel.status)
        }
        // Clicks are bound to the row container, so a tap anywhere on the row counts.
        view.findViewById<LinearLayout>(R.id.listItem).apply {
            +sendClicksTo(viewModel.onClick)
        }

    }

}
