/*
 * Requests a password reset for an email address and publishes the outcome and a busy flag.
 * resetPasswordByEmail pushes the address into onRequestResetEvent. The chain from init raises
 * isInProgress, asks the authorization service to start the restore and lowers the flag. It then
 * writes a ResetPasswordResult into onRequestResetResult, which observeResult exposes alongside
 * observeProgress.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.service

import com.pellalix.budget.app.ui.fragments.auth.newauth.authorizationServiceDescriptor
import com.pellalix.budget.app.utils.chained
import com.pellalix.budget.app.utils.mapError
import com.pellalix.budget.app.utils.mapValue
import com.pellalix.budget.app.utils.value
import com.pellalix.budget.businessservices.api.AuthorizationService
import com.pellalix.budget.businessservices.ex.RemoteException
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.throttle
import net.dalronix.core.component.entity.entities.Event
import net.dalronix.core.component.entity.entities.setTo
import net.dalronix.core.component.entity.functions.onNext
import net.dalronix.core.threading.WorkerDefinition

class ResetPasswordService(context: Context) : Component(context) {

    private val authorizationService: AuthorizationService = provider.inject(authorizationServiceDescriptor)

    private val onRequestResetEvent = typedEvent<String>()
    private val onRequestResetResult = typedEvent<ResetPasswordResult>()
    /**
     * Created with no initial value; the chain first sets it when a request starts.
     */
    private val isInProgress = value<Boolean>()

    init {
        onRequestResetEvent
            .chained()
            .throttle(WorkerDefinition.BACKGROUND_SINGLE_INDIVIDUAL) { entity ->
                entity
                    .onNext {
                        isInProgress.set(true)
                    }
                    .mapValue {
                        val isSuccess = authorizationService.requestRestorePasswordByEmail(it)
                        // A false reply is reported as UserNotFound rather than as an error. Both
                        // outcomes carry the email that was requested.
                        if (isSuccess) {
                            ResetPasswordResult.Success(it)
                        } else {
                            ResetPasswordResult.UserNotFound(it)
                        }
                    }
                    .onNext {
                        isInProgress.set(false)
                    }
            }
            .mapError {
                // Exceptions from the chain become a ResetPasswordResult.Error wrapping a
                // RemoteException, delivered on the same result event as the normal outcomes.
                val e = RemoteException.from(it)
                ResetPasswordResult.Error(e)
            }
            .value()
            .setTo(onRequestResetResult)
    }

    fun observeProgress(): Entity<Boolean> {
        return isInProgress
    }

    fun resetPasswordByEmail(email: String) {
        // The address is sent as given, with no trimming or format check here.
        onRequestResetEvent.sendEvent(email)
    }

    fun observeResult(): Event<ResetPasswordResult> {
        return onRequestResetResult
    }

}
