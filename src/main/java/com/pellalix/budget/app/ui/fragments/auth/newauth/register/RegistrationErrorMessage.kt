/*
 * Maps each registration failure to the text shown to the user, resolved from a Context only when
 * it is displayed. The fixed validation and server outcomes are singleton objects, each returning
 * one string resource. Error instead wraps a RemoteException and takes its text from that
 * exception. The class is sealed, so the view model picks a case and the view just calls
 * getMessage without checking which one it has.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.register

import android.content.Context
import com.pellalix.budget.R
import com.pellalix.budget.businessservices.ex.RemoteException

sealed class RegistrationErrorMessage {

    /**
     * Resolved with the caller's Context at display time, so the text is read from the current
     * resources rather than stored.
     */
    abstract fun getMessage(context: Context): String

    /**
     * Sent by the view model before any service call when the trimmed email is empty.
     */
    object EmailRequired : RegistrationErrorMessage() {
        override fun getMessage(context: Context): String {
            return context.getString(R.string.Registration_Validation_EmailIsEmpty)
        }
    }

    /**
     * Sent only when the email is filled but the password is empty; the password is not trimmed,
     * so a password of spaces passes this check.
     */
    object PasswordRequired : RegistrationErrorMessage() {
        override fun getMessage(context: Context): String {
            return context.getString(R.string.Registration_Validation_PasswordIsEmpty)
        }
    }

    object RegistrationNotPossible : RegistrationErrorMessage() {
        override fun getMessage(context: Context): String {
            return context.getString(R.string.Registration_Result_RegistrationNotAvailable)
        }
    }

    object EmailAlreadyUsed : RegistrationErrorMessage() {
        override fun getMessage(context: Context): String {
            return context.getString(R.string.Registration_Result_ContactAlreadyUsed)
        }
    }

    object WrongEmail : RegistrationErrorMessage() {
        override fun getMessage(context: Context): String {
            return context.getString(R.string.Registration_Result_ContactIncorrect)
        }
    }

    object PasswordDoesNotMatchRequirements : RegistrationErrorMessage() {
        override fun getMessage(context: Context): String {
            return context.getString(R.string.Registration_Result_PasswordDoesNotMatchRequirements)
        }
    }

    /**
     * A class rather than an object because it carries the specific exception, whose own
     * getMessage supplies the text instead of a fixed resource.
     */
    class Error(val exception: RemoteException) : RegistrationErrorMessage() {
        override fun getMessage(context: Context): String {
            return exception.getMessage(context)
        }
    }
}
