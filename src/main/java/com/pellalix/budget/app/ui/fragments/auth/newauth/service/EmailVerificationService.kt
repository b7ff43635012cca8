/*
 * Contract for resending a verification email and watching the outcome through progress, sent and
 * error streams.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.service

import kotlin.Unit

import net.dalronix.core.component.entity.Entity

interface EmailVerificationService {

    fun resendEmailVerification(email: String)

    fun observeProgress(): Entity<Boolean>

    fun observeEmailVerificationSent(): Entity<Unit>

    fun observeEmailVerificationError(): Entity<Exception>

}
