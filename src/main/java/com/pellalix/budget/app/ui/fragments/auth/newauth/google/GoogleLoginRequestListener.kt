/*
 * Single-method callback for a request to log in with Google.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.google

interface GoogleLoginRequestListener {
    fun onRequestLoginWithGoogle()
}
