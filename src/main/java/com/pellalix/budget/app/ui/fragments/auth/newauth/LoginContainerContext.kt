/*
 * Registers the login flow's services in a DI module and builds the login container view model on
 * a context that carries that module. The module binds two AuthorizationService descriptors as
 * singles: one is taken from the bean context and the other wraps it in DemoAuthorizationService.
 * It also declares factories for the login, registration and email verification components.
 * createLoginContainerViewModel creates a named ViewModelContext under the parent, adds the module
 * to that context's provider and then constructs the view model.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth

import com.pellalix.budget.app.system.component.modules.beanContextDescriptor
import com.pellalix.budget.app.ui.fragments.auth.newauth.service.EmailVerificationService
import com.pellalix.budget.app.ui.fragments.auth.newauth.service.EmailVerificationServiceComponent
import com.pellalix.budget.app.ui.fragments.auth.newauth.service.LoginServiceComponent
import com.pellalix.budget.app.ui.fragments.auth.newauth.service.loginServiceDescriptor
import com.pellalix.budget.app.ui.fragments.auth.newauth.service.RegistrationService
import com.pellalix.budget.app.ui.fragments.auth.newauth.service.RegistrationServiceComponent
import com.pellalix.budget.businessservices.api.AuthorizationService
import com.pellalix.budget.core.demo.services.DemoAuthorizationService

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.di.RecycleOn
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

/**
 * Descriptor bound to the authorization service held by the bean context.
 */
val authorizationServiceDescriptor = createDescriptor(AuthorizationService::class, "")

/**
 * Built with the same type and name arguments as the descriptor above, but this separate value is
 * the one bound to the demo implementation.
 */
val demoAuthorizationServiceDescriptor = createDescriptor(AuthorizationService::class, "")

private val loginModule = declareModule {
    single(authorizationServiceDescriptor) {
        // Hands back the bean context's existing authorizationService instead of constructing one.
        inject(beanContextDescriptor).authorizationService
    }
    single(demoAuthorizationServiceDescriptor) {
        DemoAuthorizationService(inject(beanContextDescriptor))
    }

    // Each component receives providedContext(); registration and email verification are keyed by
    // class with RecycleOn.DEFAULT, while login uses its own descriptor.
    factory(loginServiceDescriptor) {
        LoginServiceComponent(providedContext())
    }
    factory(RegistrationService::class, RecycleOn.DEFAULT) {
        RegistrationServiceComponent(providedContext())
    }
    factory(EmailVerificationService::class, RecycleOn.DEFAULT) {
        EmailVerificationServiceComponent(providedContext())
    }
}

fun createLoginContainerViewModel(
    parent: Context,
    loginExternalRouter: LoginExternalRouter
): LoginContainerViewModel {
    val context = ViewModelContext(parent, "LoginContainerViewModel")
    // The module is added before the view model is constructed, so lookups made during
    // construction can resolve these bindings.
    context.provider.addModule(loginModule)
    return LoginContainerViewModel(context, loginExternalRouter)
}
