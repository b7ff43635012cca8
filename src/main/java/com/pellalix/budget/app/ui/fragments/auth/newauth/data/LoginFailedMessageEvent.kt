/*
 * Models the ways a login can fail as a closed set of cases, and each case turns itself into
 * user-facing text through an Android Context. The two fixed cases read string resources, and the
 * wrapping case hands its exception to RemoteException for the wording.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.data

import android.content.Context
import com.pellalix.budget.R
import com.pellalix.budget.businessservices.ex.RemoteException

sealed class LoginFailedMessageEvent {

    abstract fun getMessage(context: Context): String

    object UserNotFound : LoginFailedMessageEvent() {
        override fun getMessage(context: Context): String {
            return context.getString(R.string.Login_Notification_UserNotExists)
        }
    }

    object PasswordIsIncorrect : LoginFailedMessageEvent() {
        override fun getMessage(context: Context): String {
            return context.getString(R.string.Login_Notification_PasswordIsIncorrect)
        }
    }

    class Error(val exception: Exception) : LoginFailedMessageEvent() {
        override fun getMessage(context: Context): String {
            // The text for any exception is decided by RemoteException.from, so this case adds no
            // wording of its own.
            return RemoteException.from(exception).getMessage(context)
        }
    }
}
