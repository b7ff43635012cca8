/*
 * Lets the reset screen close itself, passing on the email it reset.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.forgotpassword

interface ForgotPasswordRouter {

    fun forgotPasswordCloseWithSuccess(email: String)

}
