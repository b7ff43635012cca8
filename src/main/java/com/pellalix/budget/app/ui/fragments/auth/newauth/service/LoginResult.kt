/*
 * Possible outcomes of a login attempt. Only the unverified-email and error cases carry data: the
 * email or the exception.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.service

sealed class LoginResult {

    object Success : LoginResult()
    object UserNotFound : LoginResult()
    object PasswordIsIncorrect : LoginResult()

    class EmailNotVerified(val email: String) : LoginResult()
    class Error(val exception: Exception) : LoginResult()

}
