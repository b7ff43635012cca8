/*
 * Renders the screen shown after registration. It fills one message text from the view model's
 * email and verification flag, and it forwards clicks on the close button to the view model's
 * close event.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.registrationsuccess

import android.view.View
import android.widget.TextView

import com.pellalix.budget.R

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.component.entity.behavior.merge

class SuccessfulRegistrationView : AndroidView<SuccessfulRegistrationViewModel>() {

    override var layoutResId: Int? = R.layout.registration_success

    override fun onBindView(view: View, viewModel: SuccessfulRegistrationViewModel) {
        // The callback gets both current values. The flag picks which string template gets the
        // email inserted, the email-verification message or the plain success message.
        merge(viewModel.email, viewModel.isEmailVerificationNeeded) { email, needEmailVerification ->
            val message: TextView = view.findViewById(R.id.message)
            message.text = if (needEmailVerification) {
                view.context.getString(R.string.Registration_Success_Message_EmailVerification, email)
            } else {
                view.context.getString(R.string.Registration_Success_Message, email)
            }
        }
        +view.findViewById<TextView>(R.id.btnClose).sendClicksTo(viewModel.onCloseClick)
    }

}
