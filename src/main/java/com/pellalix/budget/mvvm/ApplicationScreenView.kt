/*
 * Builds the main screen from the activity_main layout and connects its parts to
 * ApplicationScreenViewModel. The side and bottom menus each get their own view, bound to the
 * matching part of mainMenu. The dialog stack gets an adapter that builds dialog views through
 * appViewFactory. The overlay stack navigator is shown inside the overlay container.
 */
package com.pellalix.budget.mvvm

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.ui.DialogViewModelAdapter
import com.pellalix.budget.mvvm.menu.bottom.BottomMenuView
import com.pellalix.budget.mvvm.menu.side.SideMenuView
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.navigation.androidViewBinding
import net.dalronix.core.android.viewmodel.bindings.navigation.stackNavigatorBinding

class ApplicationScreenView : AndroidView<ApplicationScreenViewModel>() {

    override var layoutResId: Int? = R.layout.activity_main

    override fun onBindView(view: View,
                              viewModel: ApplicationScreenViewModel) {
        // Each lookup expects the id to exist in activity_main.
        val sideMenuContainer = view.findViewById<RelativeLayout>(R.id.SideMenu)
        +androidViewBinding(sideMenuContainer, viewModel.mainMenu.sideMenu, SideMenuView())

        // The bottom menu is bound to the activity root layout itself, not to a separate
        // container.
        val bottomMenuContainer = view.findViewById<RelativeLayout>(R.id.MainActivityRoot)
        +androidViewBinding(bottomMenuContainer, viewModel.mainMenu.bottomMenu, BottomMenuView())

        viewModel.dialog.setAdapter(
                DialogViewModelAdapter(
                        view.context,
                        appViewFactory
                )
        )

        val overlayContainer = view.findViewById<FrameLayout>(R.id.overlayContainer)
        +stackNavigatorBinding(overlayContainer, viewModel.overlayNavigator, appViewFactory)

    }

}
