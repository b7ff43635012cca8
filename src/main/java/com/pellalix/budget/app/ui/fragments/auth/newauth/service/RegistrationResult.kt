/*
 * Possible outcomes of a registration attempt. Success carries the login and whether email
 * verification is needed, the objects name rejection reasons, and Error wraps a RemoteException.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.service

import com.pellalix.budget.businessservices.ex.RemoteException

sealed class RegistrationResult {

    class Success(val login: String, val isEmailVerificationNeeded: Boolean) : RegistrationResult()

    object RegistrationNotPossible : RegistrationResult()

    object EmailAlreadyUsed : RegistrationResult()

    object WrongEmail : RegistrationResult()

    object PasswordDoesNotMatchRequirements: RegistrationResult()

    class Error(val exception: RemoteException) : RegistrationResult()
}
