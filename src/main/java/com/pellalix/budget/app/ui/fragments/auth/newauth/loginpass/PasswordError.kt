/*
 * Password field errors, each with the string resource shown beneath the password field.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.loginpass

import com.pellalix.budget.R

enum class PasswordError(val messageResId: Int) {
    PasswordIsEmpty(R.string.Login_Notification_PasswordIsEmpty),
    PasswordIsIncorrect(R.string.Login_Notification_PasswordIsIncorrect),
}
