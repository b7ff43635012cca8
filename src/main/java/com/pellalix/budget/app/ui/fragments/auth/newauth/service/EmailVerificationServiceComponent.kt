/*
 * Implements the email verification service as a component. Each resend call becomes an event that
 * flows through one pipeline built at construction. That pipeline marks progress, calls the
 * authorization service, and reports the outcome on either a success event or an error event.
 * Callers only push emails in and observe the three exposed entities, and the pipeline is the only
 * code that writes to any of them.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.service

import com.pellalix.budget.app.ui.fragments.auth.newauth.authorizationServiceDescriptor
import com.pellalix.budget.app.utils.chained
import com.pellalix.budget.app.utils.mapError
import com.pellalix.budget.app.utils.mapValue
import com.pellalix.budget.businessservices.api.AuthorizationService

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.throttle
import net.dalronix.core.component.entity.functions.onNext

class EmailVerificationServiceComponent(
    context: Context
) : Component(context), EmailVerificationService {

    private val authorizationService: AuthorizationService = provider.inject(authorizationServiceDescriptor)

    private val resendRequest = typedEvent<String>()
    private val isInProgress = value(false)

    private val successEvent = genericEvent()
    private val errorEvent = typedEvent<Exception>()

    /**
     * The chain is wired once here, so every later resendRequest goes through it. Results feed
     * successEvent, and failures feed errorEvent with their exception.
     */
    init {
        resendRequest.chained()
            .throttle { entity ->
                entity
                    .onNext { isInProgress.set(true) }
                    .mapValue { email ->
                        authorizationService.resendEmailVerification(email)
                    }
                    .onNext { isInProgress.set(false) }
            }
            .mapValue { successEvent.sendEvent() }
            .mapError { errorEvent.sendEvent(it) }
    }

    override fun resendEmailVerification(email: String) {
        resendRequest.sendEvent(email)
    }

    override fun observeProgress(): Entity<Boolean> {
        return isInProgress
    }

    override fun observeEmailVerificationSent(): Entity<Unit> {
        return successEvent
    }

    override fun observeEmailVerificationError(): Entity<Exception> {
        return errorEvent
    }

}
