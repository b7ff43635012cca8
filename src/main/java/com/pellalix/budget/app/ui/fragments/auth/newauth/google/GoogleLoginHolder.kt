/*
 * Starts Google sign-in and sets, or clears with null, its result listener.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.google

interface GoogleLoginHolder {
    fun requestGoogleLogin()
    fun setGoogleLoginResultListener(listener: GoogleLoginResultListener?)
}
