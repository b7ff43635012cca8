/*
 * Holds the registration screen's state and logic: the email and password inputs, the click
 * events, and an error event that the view turns into toasts. A register click validates the
 * fields locally and calls RegistrationService.registerUser only when both are filled. The outcome
 * arrives later through the service's result stream, which is subscribed in the second init block.
 * That handler either routes to login on success or maps the failure to a
 * RegistrationErrorMessage. Progress from the service is relayed to LoginListener.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.register

import com.pellalix.budget.app.system.component.analytics.provideAnalytics
import com.pellalix.budget.app.system.component.analytics.setAnalyticsScreenName
import com.pellalix.budget.app.ui.fragments.auth.newauth.login.LoginListener
import com.pellalix.budget.app.ui.fragments.auth.newauth.service.RegistrationResult
import com.pellalix.budget.app.ui.fragments.auth.newauth.service.RegistrationService
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.entities.Event
import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.mvvm.common.TextInputViewModel
import net.dalronix.core.mvvm.common.textInput
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class RegistrationViewModel(context: ViewModelContext) : ViewModel(context) {

    init {
        // Runs during construction, before the properties declared below are initialised, so it
        // must not use them.
        setAnalyticsScreenName("email_verification")
    }

    private val analytics = provideAnalytics()

    private val router = inject<RegistrationRouter>()

    private val service = inject<RegistrationService>()
    private val loginListener = inject<LoginListener>()

    val email: TextInputViewModel = textInput("")
    val password: TextInputViewModel = textInput("")

    /**
     * The checks run in order, so with both fields empty only EmailRequired is sent. The email is
     * trimmed both for the check and for the service call. The password is used exactly as typed,
     * so " a " is sent with its spaces.
     */
    val onRegisterClick: GenericEvent = genericEvent {
        analytics.logClick("register")
        val emailValue = email.getText().trim()
        val passwordValue = password.getText()

        when {
            // This reads showRegistrationErrorEvent, which is declared further down. The read
            // happens when the lambda runs, not when it is created.
            emailValue.isEmpty() -> showRegistrationErrorEvent.sendEvent(RegistrationErrorMessage.EmailRequired)
            passwordValue.isEmpty() -> showRegistrationErrorEvent.sendEvent(RegistrationErrorMessage.PasswordRequired)
            else -> service.registerUser(emailValue, passwordValue)
        }
    }

    /**
     * Logs "back" and then asks the router to return to login; the view binds two controls to this
     * event.
     */
    val onBackToLoginClick: GenericEvent = genericEvent {
        analytics.logClick("back")
        router.registrationBackToLogin()
    }

    /**
     * Carries a RegistrationErrorMessage to the view, which resolves it to text. It is sent both
     * for local validation failures and for results from the service.
     */
    val showRegistrationErrorEvent: Event<RegistrationErrorMessage> = typedEvent<RegistrationErrorMessage>()

    /**
     * This block runs after every property above it is set, so router, service, loginListener and
     * the error event all exist when the subscriptions are made.
     */
    init {
        service.observeRegistrationProgress().subscribe {
            // Each progress value is forwarded unchanged to the login listener rather than handled
            // here.
            loginListener.onLoginProgress(it)
        }
        service.observeRegistrationResult().subscribe {
            onceVisible("registration_result") {
                // On Success, the router receives the registered login and the email verification
                // flag. Each named failure maps to the RegistrationErrorMessage of the same name.
                // Error keeps its exception, so the text shown comes from that exception.
                when (it) {
                    is RegistrationResult.Success -> router.registrationSuccessOpenLogin(
                        it.login,
                        it.isEmailVerificationNeeded
                    )
                    is RegistrationResult.Error -> showRegistrationErrorEvent.sendEvent(
                        RegistrationErrorMessage.Error(
                            it.exception
                        )
                    )
                    RegistrationResult.RegistrationNotPossible -> showRegistrationErrorEvent.sendEvent(
                        RegistrationErrorMessage.RegistrationNotPossible
                    )
                    RegistrationResult.EmailAlreadyUsed -> showRegistrationErrorEvent.sendEvent(
                        RegistrationErrorMessage.EmailAlreadyUsed
                    )
                    RegistrationResult.WrongEmail -> showRegistrationErrorEvent.sendEvent(
                        RegistrationErrorMessage.WrongEmail
                    )
                    RegistrationResult.PasswordDoesNotMatchRequirements -> showRegistrationErrorEvent.sendEvent(
                        RegistrationErrorMessage.PasswordDoesNotMatchRequirements
                    )
                }
            }
        }
    }

}
