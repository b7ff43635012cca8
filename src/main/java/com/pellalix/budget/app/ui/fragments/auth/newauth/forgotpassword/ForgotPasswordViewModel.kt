/*
 * Drives the forgot-password screen. Submitting trims the typed email, then either asks the reset
 * service to send a reset email or raises the empty-email error. The service's progress stream
 * feeds the in-progress property. Its result stream routes each outcome: success closes the screen
 * through the router, an unknown user shows an inline error, and a failure becomes a toast event
 * once the screen is focused. Any edit to the email clears both inline errors.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.forgotpassword

import com.pellalix.budget.app.system.component.analytics.Analytics
import com.pellalix.budget.app.system.component.analytics.provideAnalytics
import com.pellalix.budget.app.system.component.analytics.setAnalyticsScreenName
import com.pellalix.budget.app.ui.fragments.auth.newauth.service.ResetPasswordResult
import com.pellalix.budget.app.ui.fragments.auth.newauth.service.ResetPasswordService
import com.pellalix.budget.businessservices.ex.RemoteException

import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.entities.Event
import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.entities.setAs
import net.dalronix.core.mvvm.common.TextInputViewModel
import net.dalronix.core.mvvm.common.textInput
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class ForgotPasswordViewModel(context: ViewModelContext) : ViewModel(context) {

    init {
        setAnalyticsScreenName("forgot_password")
    }

    private val analytics: Analytics = provideAnalytics()
    private val router: ForgotPasswordRouter = inject()
    private val service: ResetPasswordService = inject()

    val emailInput: TextInputViewModel = textInput("")

    val showUserNotFoundError: Property<Boolean> = value(false)

    val showEmailIsEmptyError: Property<Boolean> = value(false)

    /**
     * Starts false and then follows the service's progress stream, so the view never has to ask
     * the service directly.
     */
    val isInProgress: Property<Boolean> = value(false).setAs(service.observeProgress())

    val onShowErrorToast: Event<RemoteException> = typedEvent()

    val onSubmitBtnClick: GenericEvent = genericEvent {
        analytics.logClick("submit")
        // The text is trimmed, so an all-space entry counts as empty: "  " becomes "", which shows
        // the empty-email error without calling the service.
        val email = emailInput.getText().trim().toString()
        if (email.isNotEmpty()) {
            service.resetPasswordByEmail(email)
        } else {
            showEmailIsEmptyError.set(true)
        }
    }

    /**
     * This block must come after the property declarations, because Kotlin runs initialisers in
     * order and the subscriptions below write to these properties.
     */
    init {
        // Each text change hides both errors, so an error stays visible only until the user edits
        // the field again.
        emailInput.text().subscribe {
            showUserNotFoundError.set(false)
            showEmailIsEmptyError.set(false)
        }

        service.observeResult().subscribe {
            when (it) {
                is ResetPasswordResult.Success -> {
                    router.forgotPasswordCloseWithSuccess(it.email)
                }
                is ResetPasswordResult.UserNotFound -> {
                    showUserNotFoundError.set(true)
                }
                is ResetPasswordResult.Error -> {
                    // the toast is shown only once the screen has focus
                    onceFocused("service_error") {
                        onShowErrorToast.sendEvent(it.exception)
                    }
                }
            }
        }

    }

}
