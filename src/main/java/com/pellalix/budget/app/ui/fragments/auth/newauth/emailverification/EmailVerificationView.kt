/*
 * Binds the email verification layout to its view model. The message text follows the email value.
 * The progress bar and the button row change visibility from the same progress flag. Resend and
 * close clicks are forwarded to view model events. Every id looked up here must exist in the
 * layout named by layoutResId.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.emailverification

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.pellalix.budget.R
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setVisibleInvisibleFrom
import net.dalronix.core.component.entity.functions.not
import net.dalronix.core.component.entity.subscribe

class EmailVerificationView : AndroidView<EmailVerificationViewModel>() {

    override fun onBindView(view: View, viewModel: EmailVerificationViewModel) {

        // This is the negation of the progress flag, so the button row shows only while the
        // progress bar is hidden, and the other way round.
        val isNotInProgress = !viewModel.isInProgress()

        // Runs again on each email change and formats the address into the string resource.
        viewModel.email.subscribe { email ->
            view.findViewById<TextView>(R.id.message).text =
                view.context.getString(R.string.Dialog_ResendEmailVerification_Text, email)
        }

        +view.findViewById<ProgressBar>(R.id.progressPar).setVisibleInvisibleFrom(viewModel.isInProgress())

        +view.findViewById<LinearLayout>(R.id.buttons).setVisibleInvisibleFrom(isNotInProgress)

        +view.findViewById<TextView>(R.id.btnResend).sendClicksTo(viewModel.onClickResendEmail)
        +view.findViewById<ImageView>(R.id.btnClose).sendClicksTo(viewModel.onClickClose)

    }

    override var layoutResId: Int? = R.layout.email_verification_required

}
