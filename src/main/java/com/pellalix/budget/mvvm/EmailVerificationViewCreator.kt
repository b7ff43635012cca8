/*
 * Singleton no-argument function returning a newly constructed EmailVerificationView each time it
 * is called.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.fragments.auth.newauth.emailverification.EmailVerificationView

internal object EmailVerificationViewCreator : () -> EmailVerificationView {
    override fun invoke(): EmailVerificationView {
        return EmailVerificationView()
    }
}
