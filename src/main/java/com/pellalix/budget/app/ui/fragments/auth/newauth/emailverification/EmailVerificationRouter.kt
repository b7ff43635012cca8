/*
 * Navigation callbacks the verification view model calls to close its screen, optionally with a
 * toast.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.emailverification

interface EmailVerificationRouter {
    fun emailVerificationClose()
    fun emailVerificationCloseWithToastEmailSent()
}
