/*
 * Binds the main screen's bottom menu layout to a BottomMenuViewModel. onBindView looks up each
 * menu item's container, icon and label and wraps them in a ButtonBinding, which forwards clicks
 * to a view-model method and copies a selection flag onto the icon and label. It then ties the
 * visibility of the add-transaction container and the three navigation items to whether a budget
 * is selected. It also drives an enabled and a disabled add-transaction button from one permission
 * flag and its negation, so the two change in opposite directions. All state lives in the view
 * model; this class only reads its entities and calls its click methods.
 */
package com.pellalix.budget.mvvm.menu.bottom

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.mvvm.menu.RootNavigationItem
import com.google.android.material.floatingactionbutton.FloatingActionButton
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.android.viewmodel.bindings.setVisibleInvisibleFrom
import net.dalronix.core.component.entity.functions.not
import android.view.View

class BottomMenuView : AndroidView<BottomMenuViewModel>() {

    /**
     * Layout inflated for this view; every id looked up in onBindView must exist in it.
     */
    override var layoutResId: Int? = R.layout.activity_main_bottom_menu

    /**
     * Each findViewById result is passed to non-null parameters, so an id missing from the layout
     * throws when the binding is built rather than failing quietly later. The side-menu button
     * passes null as its navigation item, takes its highlight from isMenuSelected and sends its
     * clicks to openSideMenuClicked.
     */
    override fun onBindView(view: View, viewModel: BottomMenuViewModel) {

        +ButtonBinding(
            view.findViewById<LinearLayout>(R.id.BottomMenu_Overview_Item),
            view.findViewById<ImageView>(R.id.BottomMenu_Overview_Icon),
            view.findViewById<TextView>(R.id.BottomMenu_Overview_Text),
            RootNavigationItem.Overview,
            { viewModel.overviewClicked() },
            viewModel.isOverviewSelected)

        +ButtonBinding(
            view.findViewById<LinearLayout>(R.id.BottomMenu_Transactions_Item),
            view.findViewById<ImageView>(R.id.BottomMenu_Transactions_Icon),
            view.findViewById<TextView>(R.id.BottomMenu_Transactions_Text),
            RootNavigationItem.TransactionsList,
            { viewModel.transactionsListClicked() },
            viewModel.isTransactionsListSelected)

        +ButtonBinding(
            view.findViewById<LinearLayout>(R.id.BottomMenu_Statistics_Item),
            view.findViewById<ImageView>(R.id.BottomMenu_Statistics_Icon),
            view.findViewById<TextView>(R.id.BottomMenu_Statistics_Text),
            RootNavigationItem.Statistics,
            { viewModel.statisticsClicked() },
            viewModel.isStatisticsSelected)

        +ButtonBinding(
            view.findViewById<LinearLayout>(R.id.BottomMenu_OpenSideMenu_Item),
            view.findViewById<ImageView>(R.id.BottomMenu_OpenSideMenu_Icon),
            view.findViewById<TextView>(R.id.BottomMenu_OpenSideMenu_Text),
            null,
            { viewModel.openSideMenuClicked() },
            viewModel.isMenuSelected)

        +setVisibleInvisibleFrom(
            view.findViewById<RelativeLayout>(R.id.MainScreen_AddTransactionContainer),
            viewModel.isBudgetAvailable
        )

        +setVisibleInvisibleFrom(
            view.findViewById<LinearLayout>(R.id.BottomMenu_Overview_Item),
            viewModel.isBudgetAvailable
        )

        +setVisibleInvisibleFrom(
            view.findViewById<LinearLayout>(R.id.BottomMenu_Transactions_Item),
            viewModel.isBudgetAvailable
        )

        +setVisibleInvisibleFrom(
            view.findViewById<LinearLayout>(R.id.BottomMenu_Statistics_Item),
            viewModel.isBudgetAvailable
        )

        +sendClicksTo(
            view.findViewById<FloatingActionButton>(R.id.MainScreen_AddTransactionFab),
            { viewModel.addTransactionClicked() }
        )
        +setVisibleGoneFrom(
            view.findViewById<FloatingActionButton>(R.id.MainScreen_AddTransactionFab),
            viewModel.isAddTransactionsEnabled
        )
        +setVisibleGoneFrom(
            view.findViewById<FloatingActionButton>(R.id.MainScreen_AddTransactionFabDisabled),
            !viewModel.isAddTransactionsEnabled
        )

    }

}
