/*
 * Hosts the login flow's screens and shows feedback for them. It binds two stacked containers to
 * the view model's main and overlay navigators, fades a dimming layer and a progress layout in and
 * out, and shows toasts when the view model sends events. The dimming layer follows the overlay
 * navigator, so it appears whenever an overlay screen is visible.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.bindings.FadeVisibilityBinding
import com.pellalix.budget.mvvm.appViewFactory
import com.pellalix.budget.mvvm.transitions.AppStackAnimator
import com.pellalix.budget.utils.extensions.launchAnimation
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.navigation.stackNavigatorBinding
import net.dalronix.core.component.entity.functions.isNotNull
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.navigation.visibleModel

class LoginContainerView : AndroidView<LoginContainerViewModel>() {

    override var layoutResId: Int? = R.layout.login_container_view

    override fun onBindView(view: View, viewModel: LoginContainerViewModel) {

        // True while the overlay navigator has a visible model, for example while the
        // forgot-password or email-verification sheet is on screen; false once its stack is
        // emptied.
        val isOverlayVisible = viewModel.overlayNavigator.visibleModel().isNotNull()

        + view.findViewById<FrameLayout>(R.id.loginContainer).stackNavigatorBinding(
            navigation = viewModel.navigator,
            viewFactory = appViewFactory
        )

        + view.findViewById<FrameLayout>(R.id.overlayContainer).stackNavigatorBinding(
            navigation = viewModel.overlayNavigator,
            viewFactory = appViewFactory,
            animator = AppStackAnimator()
        )

        + FadeVisibilityBinding(
            target = view.findViewById<View>(R.id.overlayFade),
            source = isOverlayVisible
        )

        + FadeVisibilityBinding(
            target = view.findViewById<LinearLayout>(R.id.progressBar),
            source = viewModel.isInProgress()
        )

        // Shows a short toast each time the view model sends this event after the forgot-password
        // overlay closes successfully.
        viewModel.showRestorePasswordEmailSentToastEvent.subscribe {
            Toast.makeText(
                view.context,
                R.string.RestorePassword_Result_Success,
                Toast.LENGTH_SHORT
            ).show()
        }

        // Sent after the email-verification overlay closes with a sent email; it shows the same
        // string resource as the restore-password toast.
        viewModel.showEmailForVerificationSentToast.subscribe {
            Toast.makeText(
                view.context,
                R.string.RestorePassword_Result_Success,
                Toast.LENGTH_SHORT
            ).show()
        }

        // Starts the progress image's animation each time the view model becomes visible, so it is
        // running before the progress layout fades in.
        viewModel.doOnVisible {
            view.findViewById<ImageView>(R.id.progressAnimation)
                .launchAnimation()
        }

    }

}
