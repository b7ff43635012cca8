/*
 * Inflates overview_container and binds its RelativeLayout to the container view model's stack
 * navigator.
 */
package com.pellalix.budget.app.ui.fragments.overview

import android.view.View
import android.widget.RelativeLayout
import com.pellalix.budget.R
import com.pellalix.budget.mvvm.appViewFactory
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.navigation.stackNavigatorBinding

class OverviewContainerView : AndroidView<OverviewContainerViewModel>() {

    override var layoutResId: Int? = R.layout.overview_container

    /**
     * The layout shows the page at the top of the navigator's stack, and appViewFactory builds a
     * view for each view model that is pushed.
     */
    override fun onBindView(view: View, viewModel: OverviewContainerViewModel) {
        +view.findViewById<RelativeLayout>(R.id.overviewContainer)
                .stackNavigatorBinding(viewModel.navigator, appViewFactory)
    }

}
