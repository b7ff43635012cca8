/*
 * Navigation actions the login-with-password screen asks its host to perform.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.loginpass

interface LoginWithPasswordRouter {
    fun loginPassOnGoBack()
    fun loginPassForgotPassword(email: String)
    fun loginPassOpenRegistration()
}
