/*
 * Contract for registering by email and password, exposing progress and result as observable
 * entities.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.service

import net.dalronix.core.component.entity.Entity

interface RegistrationService {

    fun observeRegistrationProgress(): Entity<Boolean>

    fun observeRegistrationResult(): Entity<RegistrationResult>

    fun registerUser(email: String, password: String)

}
