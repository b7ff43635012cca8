/*
 * Top-level component that puts a shared global events component into its provider when built,
 * creates application screen view models, and forwards login and logout notices to the injected
 * user repository.
 */
package com.pellalix.budget.app.system.component

import com.pellalix.budget.app.data.repository.user.MyUserRepository
import com.pellalix.budget.mvvm.ApplicationScreenContext
import com.pellalix.budget.mvvm.ApplicationScreenViewModel
import com.pellalix.budget.mvvm.GlobalEventsComponent
import com.pellalix.budget.mvvm.globalEventsComponentDescriptor

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class ApplicationComponent(context: Context) : Component(context) {

    private val globalEventsComponent = GlobalEventsComponent(this)
    private val myUserRepository: MyUserRepository = provider.inject()

    init {
        // This runs in init, so the instance is already in the provider before any view model is
        // built from this component.
        provider.addInstance(globalEventsComponentDescriptor, globalEventsComponent)
    }

    fun getApplicationScreenViewModel(): ApplicationScreenViewModel {
        // Each call builds a new view model over a new context, and nothing is cached.
        return ApplicationScreenViewModel(ApplicationScreenContext(this))
    }

    fun notifyUserLoggedIn() {
        myUserRepository.userLoggedIn()
    }

    fun notifyUserLoggedOut() {
        myUserRepository.userLoggedOut()
    }

}
