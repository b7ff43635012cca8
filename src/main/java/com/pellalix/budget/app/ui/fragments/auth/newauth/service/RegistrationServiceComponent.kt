/*
 * Turns each registration request into a remote register call and publishes a typed outcome plus a
 * busy flag. registerUser builds a RegisterEntity from the email and password and sends it into
 * registrationRequestEvent. The chain built in init raises isInProgress, calls the authorization
 * service and lowers the flag. It then maps the reply or a failure to a RegistrationResult and
 * writes it into result. Callers read both through the observe methods.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.service

import com.pellalix.budget.app.ui.fragments.auth.newauth.authorizationServiceDescriptor
import com.pellalix.budget.app.utils.chained
import com.pellalix.budget.app.utils.mapError
import com.pellalix.budget.app.utils.mapValue
import com.pellalix.budget.app.utils.value
import com.pellalix.budget.businessservices.api.AuthorizationService
import com.pellalix.budget.businessservices.businessdto.RegisterEntity
import com.pellalix.budget.businessservices.ex.RemoteException
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.throttle
import net.dalronix.core.component.entity.entities.setTo
import net.dalronix.core.component.entity.functions.onNext

class RegistrationServiceComponent(context: Context) : Component(context), RegistrationService {

    private val authorizationService: AuthorizationService = provider.inject(authorizationServiceDescriptor)

    private val registrationRequestEvent = typedEvent<RegisterEntity>()
    /**
     * Starts as false, so observers see a not-busy state before any request is sent.
     */
    private val isInProgress = value(false)
    private val result = typedEvent<RegistrationResult>()

    init {
        // The chain is wired once at construction, and later requests sent on
        // registrationRequestEvent flow through it.
        registrationRequestEvent
            .chained()
            .throttle { entity ->
                entity
                    .onNext {
                        isInProgress.set(true)
                    }
                    .mapValue {
                        authorizationService.userRegister(it)
                    }
                    .onNext {
                        isInProgress.set(false)
                    }
            }
            .mapValue {
                // Flags are checked in this order and the first true one wins, so a reply with
                // success set is a Success whatever else it holds. A failed reply with none of the
                // known flags falls back to RegistrationNotPossible.
                if (it.success) {
                    val welcomeMessage = it.login ?: ""
                    RegistrationResult.Success(
                        welcomeMessage,
                        it.emailVerificationNeeded
                    )
                } else if (it.registrationNotAvailable) {
                    RegistrationResult.RegistrationNotPossible
                } else if (it.contactAlreadyUsed) {
                    RegistrationResult.EmailAlreadyUsed
                } else if (it.contactIsIncorrect) {
                    RegistrationResult.WrongEmail
                } else if (it.passwordDoesNotMatchRequirements) {
                    RegistrationResult.PasswordDoesNotMatchRequirements
                } else {
                    RegistrationResult.RegistrationNotPossible
                }
            }
            .mapError {
                // Failures are converted to a RemoteException and delivered on the same result
                // event as a RegistrationResult.Error.
                val e = RemoteException.from(it)
                RegistrationResult.Error(e)
            }
            .value()
            .setTo(result)
    }

    override fun registerUser(email: String, password: String) {
        val cutPos: Int = email.indexOf('@')
        val firstName = if (cutPos > 0) {
            email.substring(0, cutPos)
        } else {
            email
        }
        registrationRequestEvent.sendEvent(RegisterEntity().also {
            it.contact = email
            it.password = password
            it.firstName = firstName
            it.lastName = ""
        })
    }

    override fun observeRegistrationProgress(): Entity<Boolean> {
        return isInProgress
    }

    override fun observeRegistrationResult(): Entity<RegistrationResult> {
        return result
    }

}
