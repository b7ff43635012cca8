/*
 * Holds the state and actions of the login-with-password screen. Each click logs an analytics
 * event, then either navigates through the router or, for login, validates the trimmed login and
 * the raw password before calling the login service. Results come back through the service's
 * observed login result rather than from that call. They are mapped to listener callbacks, a
 * failure event for a toast, or a field error. Editing a field clears its error, and login
 * progress is passed straight to the listener.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.loginpass

import com.pellalix.budget.app.system.component.analytics.Analytics
import com.pellalix.budget.app.system.component.analytics.provideAnalytics
import com.pellalix.budget.app.system.component.analytics.setAnalyticsScreenName
import com.pellalix.budget.app.ui.fragments.auth.newauth.data.LoginFailedMessageEvent
import com.pellalix.budget.app.ui.fragments.auth.newauth.login.LoginListener
import com.pellalix.budget.app.ui.fragments.auth.newauth.service.LoginResult
import com.pellalix.budget.app.ui.fragments.auth.newauth.service.LoginService
import com.pellalix.budget.app.ui.fragments.auth.newauth.service.loginServiceDescriptor

import net.dalronix.core.component.entity.entities.Event
import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.common.TextInputViewModel
import net.dalronix.core.mvvm.common.textInput
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class LoginWithPasswordViewModel(context: ViewModelContext) : ViewModel(context) {

    init {
        setAnalyticsScreenName("login_with_credentials_screen")
    }

    private val analytics: Analytics = provideAnalytics()

    private val loginService: LoginService = inject(loginServiceDescriptor)
    private val loginListener = inject<LoginListener>()

    private val router = inject<LoginWithPasswordRouter>()

    val login: TextInputViewModel = textInput("")
    val password: TextInputViewModel = textInput("")

    val loginFailedEvent: Event<LoginFailedMessageEvent> = typedEvent<LoginFailedMessageEvent>()

    /**
     * Null means no error is shown, and the view restyles the field whenever these change.
     */
    val loginError: Property<LoginError?> = value<LoginError?>(null)
    val passwordError: Property<PasswordError?> = value<PasswordError?>(null)

    /**
     * Placed after login and password are declared, since Kotlin runs initializers in textual
     * order and an earlier block would see them uninitialized. Any text change clears that field's
     * error, so a stale message goes away as soon as the user edits.
     */
    init {
        login.text().subscribe {
            loginError.set(null)
        }
        password.text().subscribe {
            passwordError.set(null)
        }
    }

    val onBackClick: GenericEvent = genericEvent {
        analytics.logClick("back")
        router.loginPassOnGoBack()
    }

    val onForgotPasswordClick: GenericEvent = genericEvent {
        analytics.logClick("forgot_password")
        // Passes the trimmed login so the forgot-password flow can start with whatever the user
        // already typed.
        router.loginPassForgotPassword(login.getText().trim())
    }

    val onLoginClick: GenericEvent = genericEvent {
        analytics.logClick("login")

        // Only the login is trimmed, and the password is used exactly as typed, so spaces in it
        // count.
        val loginValue = login.getText().trim()
        val passwordValue = password.getText()

        // Validation flags every empty field at once. For example, login "  " with password ""
        // trims to an empty login and sets both LoginIsEmpty and PasswordIsEmpty, and no service
        // call is made.
        if (loginValue.isNotEmpty() && passwordValue.isNotEmpty()) {
            loginService.loginWithCredentials(loginValue.trim(), passwordValue)
        } else {
            if (loginValue.isEmpty()) {
                loginError.set(LoginError.LoginIsEmpty)
            }
            if (passwordValue.isEmpty()) {
                passwordError.set(PasswordError.PasswordIsEmpty)
            }
        }
    }

    val onRegisterClick: GenericEvent = genericEvent {
        analytics.logClick("register")

        router.loginPassOpenRegistration()
    }

    /**
     * Declared after the events and properties it writes to, for the same initialization-order
     * reason as above.
     */
    init {
        loginService.observeLoginResult().subscribe { loginResult ->
            onceVisible("login_result") {
                // UserNotFound and PasswordIsIncorrect raise both a toast event and a field error,
                // and Error raises only the toast. Success and EmailNotVerified go to the
                // listener, and any other result is ignored.
                if (loginResult == LoginResult.Success) {
                    loginListener.onUserLoggedIn()
                } else if (loginResult == LoginResult.UserNotFound) {
                    loginFailedEvent.sendEvent(LoginFailedMessageEvent.UserNotFound)
                    loginError.set(LoginError.UserNotFound)
                } else if (loginResult == LoginResult.PasswordIsIncorrect) {
                    loginFailedEvent.sendEvent(LoginFailedMessageEvent.PasswordIsIncorrect)
                    passwordError.set(PasswordError.PasswordIsIncorrect)
                } else if (loginResult is LoginResult.EmailNotVerified) {
                    loginListener.onEmailIsNotVerified(loginResult.email)
                } else if (loginResult is LoginResult.Error) {
                    loginFailedEvent.sendEvent(LoginFailedMessageEvent.Error(loginResult.exception))
                }
            }
        }

        // Progress is forwarded directly, without the onceVisible wrapper used for results.
        loginService.observeLoginProgress().subscribe { isInProgress ->
            loginListener.onLoginProgress(isInProgress)
        }
    }
}
