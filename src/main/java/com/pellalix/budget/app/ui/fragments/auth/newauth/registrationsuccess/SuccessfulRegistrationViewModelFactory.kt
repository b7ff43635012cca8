/*
 * Builds the success view model in a new ViewModelContext derived from the given parent context,
 * passing the email and flag through unchanged.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.registrationsuccess

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

fun createSuccessfulRegistrationViewModel(
    parent: Context,
    email: String,
    needEmailVerification: Boolean
): SuccessfulRegistrationViewModel {
    val context = ViewModelContext(parent)
    return SuccessfulRegistrationViewModel(context, email, needEmailVerification)
}
