/*
 * Drives the login screen. Each button event logs an analytics click, then starts Google sign-in,
 * opens a screen through LoginRouter or starts demo mode. Google tokens come back through
 * onGoogleLoginToken and go to the login service. Service results become LoginListener calls or
 * failure events, and progress values are passed on unchanged.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.login

import com.pellalix.budget.app.system.component.analytics.provideAnalytics
import com.pellalix.budget.app.system.component.analytics.setAnalyticsScreenName
import com.pellalix.budget.app.ui.fragments.auth.newauth.data.LoginFailedMessageEvent
import com.pellalix.budget.app.ui.fragments.auth.newauth.google.googleLoginHolderDescriptor
import com.pellalix.budget.app.ui.fragments.auth.newauth.google.GoogleLoginResultListener
import com.pellalix.budget.app.ui.fragments.auth.newauth.service.LoginResult
import com.pellalix.budget.app.ui.fragments.auth.newauth.service.loginServiceDescriptor
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class LoginViewModel(context: ViewModelContext) : ViewModel(context), GoogleLoginResultListener {

    init {
        setAnalyticsScreenName("login_screen")
    }

    private val analytics = provideAnalytics()
    private val loginService = provider.inject(loginServiceDescriptor)
    internal val googleLoginHolder = provider.inject(googleLoginHolderDescriptor)
    internal val loginListener = inject<LoginListener>()
    private val loginRouter = inject<LoginRouter>()

    init {
        doOnCreate {
            // The listener is registered on create and reset to null in the onExit block, so after
            // exit this view model is no longer the holder's listener.
            googleLoginHolder.setGoogleLoginResultListener(this@LoginViewModel)
            onExit {
                googleLoginHolder.setGoogleLoginResultListener(null)
            }
        }
    }

    /**
     * The outcome is not returned here; it arrives later through observeLoginResult.
     */
    override fun onGoogleLoginToken(token: String) {
        loginService.loginWithGoogle(token)
    }

    val loginFailedEvent = typedEvent<LoginFailedMessageEvent>()
    val emailVerificationSentEvent = typedEvent<LoginFailedMessageEvent>()

    val onClickLoginWithGoogle = genericEvent {
        analytics.logClick("login_with_google")
        googleLoginHolder.requestGoogleLogin()
    }

    val onClickRegister = genericEvent {
        analytics.logClick("register")
        loginRouter.loginOnOpenRegistrationScreen()
    }

    val onClickLoginWithExistingUser = genericEvent {
        analytics.logClick("login_with_credentials")
        loginRouter.loginOnLoginWithPasswordScreen()
    }

    val onClickDemoMode = genericEvent {
        analytics.logClick("demo_mode")
        loginService.loginDemoMode()
    }

    init {
        loginService.observeLoginResult().subscribe {
            // Result handling is wrapped in onceVisible under the key login_result instead of
            // running directly in the subscriber.
            onceVisible("login_result") {
                // Success, UserNotFound and PasswordIsIncorrect are matched with ==.
                // EmailNotVerified and Error are matched by type because they carry an email or an
                // exception. Any other result does nothing.
                if (it == LoginResult.Success) {
                    loginListener.onUserLoggedIn()
                } else if (it == LoginResult.UserNotFound) {
                    loginFailedEvent.sendEvent(LoginFailedMessageEvent.UserNotFound)
                } else if (it == LoginResult.PasswordIsIncorrect) {
                    loginFailedEvent.sendEvent(LoginFailedMessageEvent.PasswordIsIncorrect)
                } else if (it is LoginResult.EmailNotVerified) {
                    loginListener.onEmailIsNotVerified(it.email)
                } else if (it is LoginResult.Error) {
                    loginFailedEvent.sendEvent(LoginFailedMessageEvent.Error(it.exception))
                }
            }
        }
        // Progress skips onceVisible, so each value goes straight to the listener.
        loginService.observeLoginProgress().subscribe {
            loginListener.onLoginProgress(it)
        }
    }

}
