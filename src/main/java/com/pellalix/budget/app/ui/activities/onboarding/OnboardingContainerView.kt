/*
 * Binds the onboarding container layout to its view model. The navigator's screens are shown in
 * the container frame through appViewFactory, and the progress overlay fades in and out with
 * isInProgress. The progress animation starts when the view becomes visible.
 */
package com.pellalix.budget.app.ui.activities.onboarding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.bindings.FadeVisibilityBinding
import com.pellalix.budget.mvvm.appViewFactory
import com.pellalix.budget.utils.extensions.launchAnimation

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.navigation.stackNavigatorBinding

class OnboardingContainerView : AndroidView<OnboardingContainerViewModel>() {

    override var layoutResId: Int? = R.layout.onboarding_container

    override fun onBindView(view: View, viewModel: OnboardingContainerViewModel) {
        with(viewModel) {
            +stackNavigatorBinding(
                    view.findViewById<FrameLayout>(R.id.container),
                    navigator,
                    appViewFactory
            )
            +FadeVisibilityBinding(
                    view.findViewById<LinearLayout>(R.id.progressBar),
                    isInProgress
            )
            // The animation starts on visibility rather than at bind time, so it runs when the
            // view is actually shown.
            doOnVisible {
                view.findViewById<ImageView>(R.id.progressAnimation).launchAnimation()
            }
        }
    }

}
