package com.pellalix.budget.app.ui.fragments.auth.newauth.registrationsuccess

/**
 * Navigation target for the success screen, injected by its view model with empty parameters.
 */
interface SuccessfulRegistrationRouter {

    /**
     * Close successful registration view
     */
    fun successfulRegistrationClose()

}
