package com.pellalix.budget.app.ui.activities.auth

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity

/**
 * Google sign-in hub subclass that differs only in orientation handling.
 */
class CrashFreeSignInHubActivity : SignInHubActivity() {

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // orientation requests are ignored on purpose
    }

}
