/*
 * Binds the user profile layout to UserProfileViewModel: the name, the status text and colour, the
 * permissions list and a row of friend action buttons. Most widgets are bound to view-model
 * values, while the status colour, error toasts and action buttons are driven by subscriptions
 * instead. Action taps go back to the view model, except the delete action. That one is routed
 * through requestDeleteEvent so the fragment can ask for confirmation first.
 */
package com.pellalix.budget.app.ui.fragments.user

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.ui.setupCardListWithFullDivider
import com.pellalix.budget.mvvm.appViewFactory
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.navigation.listNavigatorBinding
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.component.entity.subscribe

class UserProfileView : AndroidView<UserProfileViewModel>() {

    override var layoutResId: Int? = R.layout.user_profile

    override fun onBindView(view: View, viewModel: UserProfileViewModel) {

        // One inflater, captured by the action subscription below and reused for every button it
        // creates.
        val inflater = LayoutInflater.from(view.context)

        with(view) {

            +findViewById<TextView>(R.id.userName).setTextFrom(viewModel.friendName)
            +findViewById<TextView>(R.id.userStatus).setTextFrom(viewModel.friendStatusName)

            // The colour is applied directly on each emission, separately from the text binding on
            // the same view.
            viewModel.friendStatusColor.subscribe { color ->
                findViewById<TextView>(R.id.userStatus).setTextColor(color)
            }

            +findViewById<TextView>(R.id.userStatus).setVisibleGoneFrom(viewModel.friendStatusVisible)

            +findViewById<RecyclerView>(R.id.listOfPermissions)
                .setVisibleGoneFrom(viewModel.isPermissionsVisible)

            +findViewById<RecyclerView>(R.id.listOfPermissions).listNavigatorBinding(
                viewModel.permissionsNavigator,
                appViewFactory
            )

            // A RecyclerView shows nothing without a layout manager; a LinearLayoutManager lists
            // the permissions one per row.
            findViewById<RecyclerView>(R.id.listOfPermissions).layoutManager = LinearLayoutManager(view.context)
            findViewById<RecyclerView>(R.id.listOfPermissions).setupCardListWithFullDivider()

            // Errors appear as short toasts, with the message resolved against the view's context.
            viewModel.errorEvent.subscribe {
                Toast.makeText(view.context, it.getMessage(view.context), Toast.LENGTH_SHORT).show()
            }

            +findViewById<LinearLayout>(R.id.friendActionsGroup)
                .setVisibleGoneFrom(viewModel.isFriendActionsVisible)

            // Each emission rebuilds the whole button row, so old buttons never remain beside new
            // ones; an empty list leaves the group empty.
            viewModel.friendActions.subscribe { actions ->
                findViewById<LinearLayout>(R.id.friendActionsGroup).removeAllViews()
                actions.forEach { button ->
                    val buttonView = inflater.inflate(button.color.layoutRes,
                        findViewById<LinearLayout>(R.id.friendActionsGroup),
                        false) as TextView
                    buttonView.text = button.name
                    // Delete goes through the event so the fragment can show a confirmation dialog
                    // first; every other id is performed at once.
                    buttonView.setOnClickListener {
                        // 6 is the delete friend action, which needs a confirmation first
                        if (button.id == 6) {
                            viewModel.requestDeleteEvent.sendEvent()
                        } else {
                            viewModel.performFriendAction(button.id)
                        }
                    }
                    findViewById<LinearLayout>(R.id.friendActionsGroup).addView(buttonView)
                }
            }

        }
    }

}
