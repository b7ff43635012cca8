/*
 * Binds the overview screen. A tab strip is attached to a view pager whose pages come from the
 * view model's page list. While the view is bound, back presses are routed from the view model
 * into the pager. The handler is set on bind and cleared on unbind, so the view model never keeps
 * a pager from an unbound view.
 */
package com.pellalix.budget.app.ui.fragments.overview.root

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.pellalix.budget.R
import com.pellalix.budget.mvvm.BackNavigationHandler
import com.pellalix.budget.mvvm.appViewFactory
import com.google.android.material.tabs.TabLayout
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.navigation.pagerNavigatorBinding

class OverviewView() : AndroidView<OverviewViewModel>() {

    override var layoutResId: Int? = R.layout.screen_overview

    override fun onBindView(view: View, viewModel: OverviewViewModel) {

        // The tabs are linked to the same pager that the binding below fills with pages.
        view.findViewById<TabLayout>(R.id.overviewTabs).setupWithViewPager(
                view.findViewById(R.id.overviewPages)
        )

        +pagerNavigatorBinding(view.findViewById(R.id.overviewPages), viewModel.pages,
                appViewFactory,
                titleFactory = OverviewTitleFactory(viewModel.pagesIds)
        )

        viewModel.uiBackNavigationHandler = object : BackNavigationHandler {

            override fun onBackPressed(): Boolean {
                val pager = view.findViewById<ViewPager>(R.id.overviewPages)
                // Any page after the first is sent back to page 0 with animation and the press is
                // consumed; for example, on page 2 the first back shows page 0, and the next one
                // returns false so outer handling goes on.
                return if (pager.currentItem > 0) {
                    view.findViewById<ViewPager>(R.id.overviewPages).setCurrentItem(0, true)
                    true
                } else {
                    false
                }
            }
        }

        // Clearing the handler makes the view model's onBackPressed fall back to false once this
        // view is gone.
        onUnbind {
            viewModel.uiBackNavigationHandler = null
        }
    }
}
