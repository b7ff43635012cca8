package com.pellalix.budget.app.ui.fragments.auth.newauth.service

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.entities.Event

interface LoginService {

    /**
     * Login calls return nothing. Outcomes come via observeLoginResult, progress via
     * observeLoginProgress.
     */
    fun loginWithCredentials(username: String, password: String)

    fun loginWithGoogle(token: String)

    fun loginDemoMode()

    fun observeLoginProgress(): Entity<Boolean>

    fun observeLoginResult(): Event<LoginResult>

}
