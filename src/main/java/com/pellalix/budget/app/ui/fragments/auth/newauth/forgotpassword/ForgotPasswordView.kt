/*
 * Binds the forgot-password layout to its view model. The email field is bound two-way. The hint,
 * error labels and progress bar are shown or hidden from view-model properties, and send-button
 * clicks go to the submit event. Error toasts come from the view model's exception event. While a
 * request is in progress, both the input and the button are disabled.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.forgotpassword

import android.view.View
import android.widget.Toast

import com.pellalix.budget.R

import kotlinx.android.synthetic.main.forgot_password.view.*

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.setEnabledDisabledFrom
import net.dalronix.core.android.viewmodel.bindings.textInputBinding
import net.dalronix.core.android.viewmodel.bindings.setVisibleInvisibleFrom
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.functions.isNotEmpty
import net.dalronix.core.component.entity.functions.not
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo

class ForgotPasswordView : AndroidView<ForgotPasswordViewModel>() {

    override var layoutResId: Int? = R.layout.forgot_password

    override fun onBindView(view: View, viewModel: ForgotPasswordViewModel) {
        // Derived from the progress property, so the input and button re-enable as soon as the
        // service stops reporting progress.
        val hasNoProgress = not(viewModel.isInProgress)
        // Drives the hint label, which is visible only while the typed text is non-empty.
        val hasEmail = isNotEmpty(viewModel.emailInput.text())

        +setVisibleInvisibleFrom(view.emailHint, hasEmail)
        +textInputBinding(view.emailInput, viewModel.emailInput)

        +setVisibleInvisibleFrom(view.userNotFoundError, viewModel.showUserNotFoundError)
        +setVisibleInvisibleFrom(view.emailIsEmptyError, viewModel.showEmailIsEmptyError)

        +setVisibleInvisibleFrom(view.progressPar, viewModel.isInProgress)

        +sendClicksTo(view.btnSendEmail, viewModel.onSubmitBtnClick)

        +setEnabledDisabledFrom(view.emailInput, hasNoProgress)
        +setEnabledDisabledFrom(view.btnSendEmail, hasNoProgress)

        // Toasts the exception's message, resolved against the view's context; the view model
        // sends this event only after the screen has focus.
        viewModel.onShowErrorToast.subscribe {
            Toast.makeText(view.context, it.getMessage(view.context), Toast.LENGTH_SHORT).show()
        }
    }

}
