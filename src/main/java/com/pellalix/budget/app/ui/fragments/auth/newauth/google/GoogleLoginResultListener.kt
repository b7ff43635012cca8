/*
 * Receives the token from Google sign-in; LoginViewModel implements it.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.google

interface GoogleLoginResultListener {
    fun onGoogleLoginToken(token: String)
}
