/*
 * Contract for starting a login with credentials, a Google token or demo mode, exposing progress
 * and LoginResult as streams.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.service

import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.entities.Event

interface LoginService {

    fun loginWithCredentials(username: String, password: String)

    fun loginWithGoogle(token: String)

    fun loginDemoMode()

    fun observeLoginProgress(): Entity<Boolean>

    fun observeLoginResult(): Event<LoginResult>

}

/**
 * Descriptor of the kind passed to provider.inject to obtain a LoginService.
 */
val loginServiceDescriptor = createDescriptor(LoginService::class, "")
