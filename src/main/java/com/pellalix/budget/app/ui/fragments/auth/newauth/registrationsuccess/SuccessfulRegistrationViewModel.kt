/*
 * Holds the registered email and the verification flag as properties for the view to read, and
 * turns the close click into a call on an injected router.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.registrationsuccess

import net.dalronix.core.component.di.emptyParameters
import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class SuccessfulRegistrationViewModel(
    context: ViewModelContext,
    email: String,
    needEmailVerification: Boolean
) : ViewModel(context) {

    /**
     * The router comes from the context's provider, so whoever supplies
     * SuccessfulRegistrationRouter decides what closing does.
     */
    private val router = provider.inject(SuccessfulRegistrationRouter::class, emptyParameters())

    val email: Property<String> = value(email)
    val isEmailVerificationNeeded: Property<Boolean> = value(needEmailVerification)

    val onCloseClick: GenericEvent = genericEvent {
        router.successfulRegistrationClose()
    }

}
