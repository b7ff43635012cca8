package com.pellalix.budget.app.ui.fragments.auth.newauth.service

import com.pellalix.budget.businessservices.ex.RemoteException

/**
 * Outcome of a password reset request; Success and UserNotFound carry the email that was
 * requested.
 */
sealed class ResetPasswordResult {

    /**
     * Password reset was requested for the email.
     */
    class Success(val email: String) : ResetPasswordResult()

    /**
     * User with provided email not found.
     */
    class UserNotFound(val email: String) : ResetPasswordResult()

    /**
     * Unmapped exception.
     */
    class Error(val exception: RemoteException) : ResetPasswordResult()

}
