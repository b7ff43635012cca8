/*
 * Navigation callbacks the registration view model uses to leave the screen, either back to login
 * or to login after a successful registration.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.register

interface RegistrationRouter {

    fun registrationBackToLogin()

    fun registrationSuccessOpenLogin(email: String, needEmailVerification: Boolean)

}
