/*
 * Builds the view model under a child context named after the class and sets its email before
 * returning it.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.emailverification

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

fun createEmailVerificationViewModel(parent: Context, email: String): EmailVerificationViewModel {
    return EmailVerificationViewModel(ViewModelContext(parent, "EmailVerificationViewModel")).also {
        it.email.set(email)
    }
}
