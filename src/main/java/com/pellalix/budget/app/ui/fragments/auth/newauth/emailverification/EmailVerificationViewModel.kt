/*
 * Drives the email verification screen. It holds the address, exposes the service's progress flag,
 * and turns the resend and close clicks into analytics logs plus service or router calls. Results
 * come back through service streams subscribed in the second init block: an error becomes
 * errorEvent, and success closes the screen with the sent-email toast.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.emailverification

import com.pellalix.budget.app.system.component.analytics.provideAnalytics
import com.pellalix.budget.app.system.component.analytics.setAnalyticsScreenName
import com.pellalix.budget.app.ui.fragments.auth.newauth.service.EmailVerificationService
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class EmailVerificationViewModel(context: ViewModelContext) : ViewModel(context) {

    init {
        setAnalyticsScreenName("email_verification")
    }

    private val analytics = provideAnalytics()

    private val router = inject<EmailVerificationRouter>()

    private val service = inject<EmailVerificationService>()

    val email = value<String>()

    /**
     * Observed once at construction, and this same flag is handed to the view for both visibility
     * bindings.
     */
    private val isInProgress = service.observeProgress()

    fun isInProgress() = isInProgress

    val errorEvent = typedEvent<EmailVerificationErrorEvent>()

    val onClickResendEmail = genericEvent {
        analytics.logClick("resend_email")
        // If email was never set, the resend still runs, using an empty string.
        service.resendEmailVerification(email.getOr(""))
    }

    val onClickClose = genericEvent {
        analytics.logClick("close")
        router.emailVerificationClose()
    }

    /**
     * Must come after the service property, because initializers and init blocks run in
     * declaration order and service would not be set yet.
     */
    init {
        service.observeEmailVerificationError().subscribe { error ->
            onceFocused("resend_result_error") {
                errorEvent.sendEvent(EmailVerificationErrorEvent(error))
            }
        }
        service.observeEmailVerificationSent().subscribe {
            router.emailVerificationCloseWithToastEmailSent()
        }
    }

}
