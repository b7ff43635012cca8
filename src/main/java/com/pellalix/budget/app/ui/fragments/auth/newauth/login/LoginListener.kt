/*
 * Reports login outcomes to the host: success, unverified email and progress changes.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.login

interface LoginListener {

    fun onUserLoggedIn()

    fun onEmailIsNotVerified(email: String)

    fun onLoginProgress(inProgress: Boolean)

}
