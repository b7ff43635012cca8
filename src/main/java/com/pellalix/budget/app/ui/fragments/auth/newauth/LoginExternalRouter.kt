/*
 * Callbacks through which the login flow leaves for outside handling.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth

interface LoginExternalRouter {
    fun onRequestLoginWithGoogle()
    fun onUserLoggedIn()
}
