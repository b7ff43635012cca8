/*
 * Binds the registration layout to RegistrationViewModel. The email and password inputs are bound
 * to the view model's text inputs, the buttons forward clicks to its events, and each error event
 * is shown as a short toast. Most bindings are passed to the AndroidView base through the unary
 * plus operator; the password masking and the toast subscription are set up directly.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.register

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.pellalix.budget.R
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.textInputBinding
import net.dalronix.core.android.viewmodel.bindings.setVisibleInvisibleFrom
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.functions.isNotEmpty

class RegistrationView : AndroidView<RegistrationViewModel>() {

    override var layoutResId: Int? = R.layout.registration

    /**
     * Runs with the inflated layout. Both btnGoToLogin and the navigateBack arrow feed the same
     * onBackToLoginClick, so either control returns to login.
     */
    override fun onBindView(view: View, viewModel: RegistrationViewModel) {
        // Visibility is derived from each input's text with isNotEmpty and bound below, so each
        // hint label appears only while its field has content.
        val shouldShowEmailHint = viewModel.email.text().isNotEmpty()
        val shouldShowPasswordHint = viewModel.password.text().isNotEmpty()

        +view.findViewById<TextView>(R.id.loginHint).setVisibleInvisibleFrom(shouldShowEmailHint)
        +view.findViewById<TextView>(R.id.passwordHint).setVisibleInvisibleFrom(shouldShowPasswordHint)

        +view.findViewById<EditText>(R.id.loginInput).textInputBinding(viewModel.email)
        +view.findViewById<EditText>(R.id.passwordInput).textInputBinding(viewModel.password)
        // Masks the typed password characters. This is set on the widget directly rather than
        // through a view model binding.
        view.findViewById<EditText>(R.id.passwordInput).transformationMethod =
            PasswordTransformationMethod()

        +view.findViewById<TextView>(R.id.btnRegister).sendClicksTo(viewModel.onRegisterClick)
        +view.findViewById<LinearLayout>(R.id.btnGoToLogin)
            .sendClicksTo(viewModel.onBackToLoginClick)

        // Each error event becomes a short toast. Its message is resolved with the view's context
        // at the moment the event arrives.
        viewModel.showRegistrationErrorEvent.subscribe {
            val context = view.context
            Toast.makeText(
                context,
                it.getMessage(context),
                Toast.LENGTH_SHORT
            ).show()
        }

        +view.findViewById<ImageView>(R.id.navigateBack).sendClicksTo(viewModel.onBackToLoginClick)
    }
}
