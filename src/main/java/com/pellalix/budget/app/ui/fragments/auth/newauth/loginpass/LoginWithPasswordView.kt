/*
 * Binds the login-with-password layout to its view model. The two input fields are bound to the
 * view model's text inputs, and each hint label's visibility follows whether its field has text.
 * The four clickable controls forward their clicks to the view model's events. The view model's
 * loginFailedEvent becomes a short toast, while its loginError and passwordError properties
 * restyle the matching hint and show or hide an error line under each field. All of this wiring is
 * done in onBindView.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.loginpass

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.pellalix.budget.R

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setVisibleInvisibleFrom
import net.dalronix.core.android.viewmodel.bindings.textInputBinding
import net.dalronix.core.component.entity.functions.isNotEmpty
import net.dalronix.core.component.entity.subscribe

class LoginWithPasswordView : AndroidView<LoginWithPasswordViewModel>() {

    override var layoutResId: Int? = R.layout.login_with_password

    override fun onBindView(
        view: View,
        viewModel: LoginWithPasswordViewModel,
    ) {
        // Derived flags, true once the field holds any text, used to show each hint label only
        // while its field is non-empty.
        val isLoginNotEmpty = viewModel.login.text().isNotEmpty()
        val isPasswordNotEmpty = viewModel.password.text().isNotEmpty()

        // Input fields

        +view.findViewById<TextView>(R.id.loginHint)
            .setVisibleInvisibleFrom(isLoginNotEmpty)

        +view.findViewById<EditText>(R.id.loginInput)
            .textInputBinding(viewModel.login)

        +view.findViewById<EditText>(R.id.passwordInput)
            .textInputBinding(viewModel.password)

        // Set directly on the widget rather than through a binding, so the password field shows
        // masked characters.
        view.findViewById<EditText>(R.id.passwordInput).transformationMethod = PasswordTransformationMethod()

        +view.findViewById<TextView>(R.id.passwordHint)
            .setVisibleInvisibleFrom(isPasswordNotEmpty)

        // Buttons

        +view.findViewById<TextView>(R.id.btnForgotPassword)
            .sendClicksTo(viewModel.onForgotPasswordClick)

        +view.findViewById<TextView>(R.id.btnLogin)
            .sendClicksTo(viewModel.onLoginClick)

        +view.findViewById<LinearLayout>(R.id.btnRegister).sendClicksTo(viewModel.onRegisterClick)
        +view.findViewById<ImageView>(R.id.navigateBack).sendClicksTo(viewModel.onBackClick)

        // Failure messages are shown as short toasts, with text from the event's getMessage
        // resolved against this view's context.
        viewModel.loginFailedEvent.subscribe {
            Toast.makeText(view.context, it.getMessage(view.context), Toast.LENGTH_SHORT).show()
        }

        // A null error restores the normal hint color and hides the error line, while a non-null
        // error tints the hint with the error color and shows that error's message resource.
        viewModel.loginError.subscribe {
            if (it == null) {
                view.findViewById<TextView>(R.id.loginHint)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.Text_White_Alpha05))

                view.findViewById<TextView>(R.id.loginError).apply {
                    text = ""
                    // INVISIBLE rather than GONE keeps the error line's space, so the layout does
                    // not shift when an error appears or clears.
                    visibility = View.INVISIBLE
                }
            } else {
                view.findViewById<TextView>(R.id.loginHint)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.Text_ErrorHint))

                view.findViewById<TextView>(R.id.loginError).apply {
                    setText(it.messageResId)
                    visibility = View.VISIBLE
                }
            }
        }

        // Same handling as loginError, applied to the password hint and error line.
        viewModel.passwordError.subscribe {
            if (it == null) {
                view.findViewById<TextView>(R.id.passwordHint)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.Text_White_Alpha05))

                view.findViewById<TextView>(R.id.passwordError).apply {
                    text = ""
                    visibility = View.INVISIBLE
                }
            } else {
                view.findViewById<TextView>(R.id.passwordHint)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.Text_ErrorHint))

                view.findViewById<TextView>(R.id.passwordError).apply {
                    setText(it.messageResId)
                    visibility = View.VISIBLE
                }
            }
        }
    }
}
