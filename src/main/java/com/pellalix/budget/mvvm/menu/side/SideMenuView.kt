/*
 * Binds the side-menu layout to SideMenuViewModel: header labels, a subscription line, a sync
 * indicator, and two alternative panels, a navigation list and a budget picker. onBindView wires
 * the header and the mode switch, then hands the navigation and budgets sub-view-models to
 * bindNavigationMenu and bindBudgetsMenu. Tapping the header row calls toggleMenuMode, and the
 * view model's mode and visibility entities then flip the arrow icon and animate one panel in and
 * the other out. Most bindings are passed to the base class through unary plus; the subscribe
 * calls and raw click listeners are not.
 */
package com.pellalix.budget.mvvm.menu.side

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.activities.settings.subscriptions.ManageSubscriptionsActivity
import com.pellalix.budget.app.ui.mvvm.bindings.LayoutListBinding
import com.pellalix.budget.app.ui.widget.GlobalSyncStatusIndicatorView
import com.pellalix.budget.core.demo.Demo
import com.pellalix.budget.mvvm.bindings.AnimatedVisibleGoneBinding
import com.pellalix.budget.mvvm.menu.MenuItemSelectedBinding

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.functions.mapOr

class SideMenuView : AndroidView<SideMenuViewModel>() {

    /**
     * Inflated by the AndroidView base; every id looked up below must exist in this layout.
     */
    override var layoutResId: Int? = R.layout.fragment_main_menu

    override fun onBindView(view: View, viewModel: SideMenuViewModel) {
        +view.findViewById<TextView>(R.id.Fragment_MainMenu_Header_UserName).setTextFrom(viewModel.userName)
        +view.findViewById<TextView>(R.id.Fragment_MainMenu_Header_SelectedBudget).setTextFrom(viewModel.budgetName)

        // The arrow points down while the navigation items show and up while the budget list is
        // open, hinting at what a tap on the header does.
        viewModel.mode.subscribe { mode ->
            when (mode) {
                SideMenuViewModel.Mode.Navigation -> {
                    view.findViewById<ImageView>(R.id.MainMenu_Header_IconDropdown)
                            .setImageResource(R.drawable.ic_arrow_drop_down_white_24dp)
                }
                SideMenuViewModel.Mode.BudgetsList -> {
                    view.findViewById<ImageView>(R.id.MainMenu_Header_IconDropdown)
                            .setImageResource(R.drawable.ic_arrow_drop_up_white_24dp)
                }
            }
        }

        // Each panel follows its own boolean entity rather than mode directly, so the view model
        // decides whether the two panels are shown exclusively.
        val itemsLayout = view.findViewById<TableLayout>(R.id.MainMenu_MenuItems)
        +AnimatedVisibleGoneBinding(itemsLayout, viewModel.isNavigationMode)
        val selectorLayout = view.findViewById<TableLayout>(R.id.MainMenu_BudgetsSelector)
        +AnimatedVisibleGoneBinding(selectorLayout, viewModel.isBudgetsListMode)


        // Falls back to an empty string when there is no trial end date; otherwise the date is
        // inserted into the trial-status template.
        val subscriptionText: Entity<String> =
                viewModel.trialEndDate.mapOr("") {
                    view.context.getString(R.string.Info_TrialStatus, it)
                }

        +view.findViewById<TextView>(R.id.Fragment_MainMenu_Header_SubscriptionInfo).setTextFrom(subscriptionText)
        +view.findViewById<TextView>(R.id.Fragment_MainMenu_Header_SubscriptionInfo).setVisibleGoneFrom(viewModel.subscriptionStatusVisible)
        // This header tap opens the subscriptions screen directly, bypassing both the view model
        // and the demo check used by the menu item further down.
        view.findViewById<TextView>(R.id.Fragment_MainMenu_Header_SubscriptionInfo).setOnClickListener {
            val intent = Intent(view.context, ManageSubscriptionsActivity::class.java)
            view.context.startActivity(intent)
        }

        +view.findViewById<RelativeLayout>(R.id.MainMenu_Header_Selector).sendClicksTo {
            // The only input that switches between navigation and budget-list mode in this view.
            viewModel.toggleMenuMode()
        }

        // Every emitted status is pushed to the indicator, which renders it itself.
        viewModel.globalSyncStatus.subscribe { status ->
            view.findViewById<GlobalSyncStatusIndicatorView>(R.id.Fragment_MainMenu_Header_SyncStatus)
                    .postStatus(status)
        }

        bindNavigationMenu(view, viewModel.navigationMenu)
        bindBudgetsMenu(view, viewModel.budgetsMenu)
    }

    /**
     * Each item gets up to three bindings: visibility from an entity, a selected highlight via
     * MenuItemSelectedBinding, and click forwarding to a view-model method. Items without a
     * visibility entity, such as My Accounts, stay as the layout declares them.
     */
    private fun bindNavigationMenu(view: View, navigationMenu: SideMenuViewModel.NavigationViewModel) {
        +view.findViewById<RelativeLayout>(R.id.MainMenu_Item_NewBudget)
                .setVisibleGoneFrom(navigationMenu.isCreateBudgetVisible)
        +view.findViewById<RelativeLayout>(R.id.MainMenu_Item_Planning)
                .setVisibleGoneFrom(navigationMenu.isPlansVisible)
        +view.findViewById<RelativeLayout>(R.id.MainMenu_Item_BudgetItems)
                .setVisibleGoneFrom(navigationMenu.isCategoriesVisible)
        +view.findViewById<RelativeLayout>(R.id.MainMenu_Item_Budget)
                .setVisibleGoneFrom(navigationMenu.isBudgetInfoVisible)
        +view.findViewById<RelativeLayout>(R.id.MainMenu_Item_NewBudget)
                .sendClicksTo { navigationMenu.onCreateNewBudgetClicked() }
        +MenuItemSelectedBinding(navigationMenu.isPlansListSelected,
                view.findViewById<RelativeLayout>(R.id.MainMenu_Item_Planning))
        +view.findViewById<RelativeLayout>(R.id.MainMenu_Item_Planning)
                .sendClicksTo { navigationMenu.onPlansListClicked() }
        +MenuItemSelectedBinding(navigationMenu.isCategoriesSelected,
                view.findViewById<RelativeLayout>(R.id.MainMenu_Item_BudgetItems))
        +view.findViewById<RelativeLayout>(R.id.MainMenu_Item_BudgetItems)
                .sendClicksTo { navigationMenu.onManageCategoriesClicked() }
        +MenuItemSelectedBinding(navigationMenu.isBudgetInfoSelected,
                view.findViewById<RelativeLayout>(R.id.MainMenu_Item_Budget))
        +view.findViewById<RelativeLayout>(R.id.MainMenu_Item_Budget)
                .sendClicksTo { navigationMenu.onBudgetInfoClicked() }
        +MenuItemSelectedBinding(navigationMenu.isAccountsListSelected,
                view.findViewById<RelativeLayout>(R.id.MainMenu_Item_MyAccounts))
        +view.findViewById<RelativeLayout>(R.id.MainMenu_Item_MyAccounts)
                .sendClicksTo { navigationMenu.onAccountsListClicked() }

        +MenuItemSelectedBinding(navigationMenu.isFriendsListSelected,
                view.findViewById<RelativeLayout>(R.id.MainMenu_Item_MyFriends))
        +view.findViewById<RelativeLayout>(R.id.MainMenu_Item_MyFriends)
                .sendClicksTo { navigationMenu.onFriendsListClicked() }

        // The view model is told about the click first, so it hears it even in demo mode. Only
        // then does the demo check return early and skip launching the subscriptions activity.
        view.findViewById<RelativeLayout>(R.id.MainMenu_Item_ManageSubscription)
                .setOnClickListener {
                    navigationMenu.onManageSubscriptionClicked()

                    if (Demo.isUiUnDemo(view.context)) {
                        return@setOnClickListener
                    }

                    val intent = Intent(view.context, ManageSubscriptionsActivity::class.java)
                    view.context.startActivity(intent)
                }

        +view.findViewById<RelativeLayout>(R.id.MainMenu_Item_Settings)
                .sendClicksTo { navigationMenu.onSettingsClicked() }
        +view.findViewById<RelativeLayout>(R.id.MainMenu_Item_Help)
                .sendClicksTo { navigationMenu.onHelpClicked() }
        +view.findViewById<RelativeLayout>(R.id.MainMenu_Item_SendFeedback)
                .sendClicksTo { navigationMenu.onWriteFeedbackClicked() }

        +view.findViewById<RelativeLayout>(R.id.MainMenu_Item_SendFeedback)
                .setVisibleGoneFrom(navigationMenu.isShowFeedbackItem)

        +view.findViewById<RelativeLayout>(R.id.MainMenu_Item_ManageBudgets).sendClicksTo {
            navigationMenu.onManageBudgetsClicked()
        }

        // Any mode other than None switches the label to the buy wording. The indicator icon comes
        // from the mode; a null drawableRes clears the image instead of leaving the previous one
        // in place.
        navigationMenu.buySubscriptionMode.subscribe { mode ->
            val textId = if (mode == BuySubscriptionMode.None) {
                R.string.Settings_Item_Subscriptions
            } else {
                R.string.Settings_Item_SubscriptionsBuy
            }
            view.findViewById<TextView>(R.id.manageSubscriptionsText).setText(textId)

            val drawableRes = mode.drawableRes
            if (drawableRes == null) {
                view.findViewById<ImageView>(R.id.manageSubscriptionsBuyIndicator).setImageDrawable(null)
            } else {
                view.findViewById<ImageView>(R.id.manageSubscriptionsBuyIndicator)
                        .setImageResource(drawableRes)
            }
        }

    }

    /**
     * Fills the budget picker panel: a fixed Manage Budgets row plus one inflated row per budget
     * item.
     */
    private fun bindBudgetsMenu(view: View, budgetMenu: SideMenuViewModel.BudgetsViewModel) {
        +view.findViewById<RelativeLayout>(R.id.BudgetsMenu_Item_ManageBudgets).sendClicksTo {
            budgetMenu.onManageBudgetsClicked()
        }

        // LayoutListBinding inflates the item layout for each entry of budgetMenu.items and runs
        // the lambda to fill it; the third lambda argument is unused here.
        val budgetsListLayout = view.findViewById<LinearLayout>(R.id.MainMenu_BudgetsList)
        +LayoutListBinding(budgetsListLayout,
                R.layout.fragment_main_menu_budgets_list_item, budgetMenu.items) { itemView: View, budgetItem, _ ->
            val nameView = itemView.findViewById<TextView>(R.id.Fragment_MainMenu_ListBudgetItem_Name)
            nameView.text = budgetItem.name

            // The owner line is collapsed when ownerName is null. For example, a budget with owner
            // "Anna" shows a second line, while one with a null owner shows only its name.
            if (budgetItem.ownerName == null) {
                itemView.findViewById<TextView>(R.id.Fragment_MainMenu_ListBudgetItem_Owner).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.Fragment_MainMenu_ListBudgetItem_Owner).visibility = View.VISIBLE
            }
            // Set in both branches; for a null owner it is assigned while the view is already
            // gone.
            itemView.findViewById<TextView>(R.id.Fragment_MainMenu_ListBudgetItem_Owner).text = budgetItem.ownerName
            val radioButton = itemView.findViewById<RadioButton>(R.id.Fragment_MainMenu_ListBudgetItem_IsSelected)
            // The radio button only mirrors isSelected and has no listener of its own; selection
            // happens through the row click below.
            radioButton.isChecked = budgetItem.isSelected

            itemView.setOnClickListener {
                // Only the budget id is sent; the view model is expected to update isSelected,
                // after which the list redraws the checked state.
                budgetMenu.budgetSelected.sendEvent(budgetItem.id)
            }
        }
    }


}
