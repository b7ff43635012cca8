/*
 * Inflates the login layout and forwards four clicks, for Google, registration, existing user and
 * demo mode, to the matching LoginViewModel events. Login failures come back through
 * loginFailedEvent and are shown as a short toast.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.login

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.pellalix.budget.R
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.component.entity.subscribe

class LoginView : AndroidView<LoginViewModel>() {

    override var layoutResId: Int? = R.layout.login

    override fun onBindView(view: View, viewModel: LoginViewModel) {
        +view.findViewById<LinearLayout>(R.id.loginWithGoogle).sendClicksTo(viewModel.onClickLoginWithGoogle)
        +view.findViewById<TextView>(R.id.register).sendClicksTo(viewModel.onClickRegister)
        +view.findViewById<LinearLayout>(R.id.loginWithExistingUser).sendClicksTo(viewModel.onClickLoginWithExistingUser)
        +view.findViewById<TextView>(R.id.btnOpenDemoMode).sendClicksTo(viewModel.onClickDemoMode)
        viewModel.loginFailedEvent.subscribe {
            // getMessage takes a Context to turn the event into text, so the view's context is
            // passed.
            Toast.makeText(view.context, it.getMessage(view.context), Toast.LENGTH_SHORT).show()
        }
    }

}
