/*
 * Login field errors, each with the string resource shown beneath the field.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.loginpass

import com.pellalix.budget.R

enum class LoginError(val messageResId: Int) {
    LoginIsEmpty(R.string.Login_Notification_LoginIsEmpty),
    UserNotFound(R.string.Login_Notification_UserNotExists),
}
