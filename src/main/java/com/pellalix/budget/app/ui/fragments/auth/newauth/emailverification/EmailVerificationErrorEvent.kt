/*
 * Wraps the exception from a failed verification email resend as an event payload.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.emailverification

class EmailVerificationErrorEvent(val exception: Exception)
