/*
 * Navigation targets reachable from the login screen: registration and password login.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.login

interface LoginRouter {

    fun loginOnOpenRegistrationScreen()

    fun loginOnLoginWithPasswordScreen()

}
